package lib.symbolTable;

// Variable o parámetro de tipo CHAR.
public class SymbolChar extends Symbol
{
    public SymbolChar(String name)
    {
        this(name, ParameterClass.NONE);
    }

    public SymbolChar(String name, ParameterClass parClass)
    {
        super(name, Types.CHAR, parClass);
    }
}
