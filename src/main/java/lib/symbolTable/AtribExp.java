package lib.symbolTable;

import lib.tools.codeGeneration.CodeBlock;

// Atributos de una expresión: tipo, si es constante, su texto y su código.
public class AtribExp
{
    public Symbol.Types type;
    public boolean isConst;
    public String image;
    // Código que deja el valor en la pila.
    public CodeBlock code = new CodeBlock();
    // Código que deja en la pila todas las componentes de un vector.
    public CodeBlock codeVal = new CodeBlock();

    // Expresión errónea: su tipo no pasa ninguna comprobación.
    public AtribExp()
    {
        this(Symbol.Types.UNDEFINED, false);
    }

    public AtribExp(Symbol.Types type, boolean isConst)
    {
        this(type, isConst, null);
    }

    public AtribExp(Symbol.Types type, boolean isConst, String image)
    {
        this.type = type;
        this.isConst = isConst;
        this.image = image;
    }

    public static AtribExp copy(AtribExp exp)
    {
        return new AtribExp(exp.type, exp.isConst, exp.image);
    }
}
