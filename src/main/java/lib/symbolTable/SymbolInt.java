package lib.symbolTable;

// Variable o parámetro de tipo INT.
public class SymbolInt extends Symbol
{
    public SymbolInt(String name)
    {
        this(name, ParameterClass.NONE);
    }

    public SymbolInt(String name, ParameterClass parClass)
    {
        super(name, Types.INT, parClass);
    }
}
