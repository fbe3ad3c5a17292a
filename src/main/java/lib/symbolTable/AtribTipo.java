package lib.symbolTable;

// Atributos de un tipo: escalar, o vector de size componentes.
public class AtribTipo
{
    public Symbol.Types type;
    public boolean isArray;
    public int size;

    public AtribTipo(Symbol.Types type)
    {
        this.type = type;
    }

    public AtribTipo(Symbol.Types type, int size)
    {
        this.type = type;
        this.isArray = true;
        this.size = size;
    }
}
