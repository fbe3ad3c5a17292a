package lib.symbolTable;

// Entrada de la tabla de símbolos.
public abstract class Symbol
{
    public enum Types { INT, BOOL, CHAR, STRING, ARRAY, FUNCTION, PROCEDURE, UNDEFINED }

    // NONE para lo que no es un parámetro.
    public enum ParameterClass { VAL, REF, NONE }

    public String name;
    public Types type;
    public ParameterClass parClass;
    // Nivel de bloque, asignado por SymbolTable.insertSymbol.
    public int nivel;
    // -1 mientras el traductor no le asigne espacio en memoria.
    public int offset = -1;

    protected Symbol(String name, Types type, ParameterClass parClass)
    {
        this.name = name;
        this.type = type;
        this.parClass = parClass;
    }
}
