package lib.symbolTable;

import java.util.ArrayList;

// Procedimiento: sus parámetros y la etiqueta de su código.
public class SymbolProcedure extends Symbol
{
    public ArrayList<Symbol> parList;
    public String label;

    public SymbolProcedure(String name, ArrayList<Symbol> parList)
    {
        super(name, Types.PROCEDURE, ParameterClass.NONE);
        this.parList = parList;
    }
}
