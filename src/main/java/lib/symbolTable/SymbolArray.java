package lib.symbolTable;

// Vector de componentes de tipo baseType, con índices de minInd a maxInd.
public class SymbolArray extends Symbol
{
    public int minInd;
    public int maxInd;
    public Types baseType;

    public SymbolArray(String name, int minInd, int maxInd, Types baseType)
    {
        this(name, minInd, maxInd, baseType, ParameterClass.NONE);
    }

    public SymbolArray(String name, int minInd, int maxInd, Types baseType, ParameterClass parClass)
    {
        super(name, Types.ARRAY, parClass);
        this.minInd = minInd;
        this.maxInd = maxInd;
        this.baseType = baseType;
    }
}
