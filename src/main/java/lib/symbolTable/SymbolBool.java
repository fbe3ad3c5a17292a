package lib.symbolTable;

// Variable o parámetro de tipo BOOL.
public class SymbolBool extends Symbol
{
    public SymbolBool(String name)
    {
        this(name, ParameterClass.NONE);
    }

    public SymbolBool(String name, ParameterClass parClass)
    {
        super(name, Types.BOOL, parClass);
    }
}
