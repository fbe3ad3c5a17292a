package lib.symbolTable;

import java.util.ArrayList;

// Función: sus parámetros, el tipo que devuelve y la etiqueta de su código.
public class SymbolFunction extends Symbol
{
    public ArrayList<Symbol> parList;
    public Types returnType;
    public String label;

    public SymbolFunction(String name, ArrayList<Symbol> parList, Types returnType)
    {
        super(name, Types.FUNCTION, ParameterClass.NONE);
        this.parList = parList;
        this.returnType = returnType;
    }
}
