package lib.symbolTable;

import java.util.ArrayList;
import java.util.HashMap;

import lib.symbolTable.exceptions.AlreadyDefinedSymbolException;
import lib.symbolTable.exceptions.SymbolNotFoundException;

// Tabla de símbolos: una pila de bloques, el del programa en el nivel 0.
public class SymbolTable
{
    private final ArrayList<HashMap<String, Symbol>> blocks = new ArrayList<>();
    public int level = -1;

    public SymbolTable()
    {
        insertBlock();
    }

    // Abrir un bloque anidado.
    public void insertBlock()
    {
        blocks.add(new HashMap<>());
        level++;
    }

    // Cerrar el bloque más interno.
    public void removeBlock()
    {
        blocks.remove(level);
        level--;
    }

    // Añadir el símbolo al bloque más interno, con su nivel.
    public void insertSymbol(Symbol s) throws AlreadyDefinedSymbolException
    {
        HashMap<String, Symbol> block = blocks.get(level);
        if (block.containsKey(s.name))
            throw new AlreadyDefinedSymbolException();
        s.nivel = level;
        block.put(s.name, s);
    }

    // Devolver el símbolo más interno con ese nombre.
    public Symbol getSymbol(String name) throws SymbolNotFoundException
    {
        for (int i = level; i >= 0; i--)
        {
            Symbol s = blocks.get(i).get(name);
            if (s != null)
                return s;
        }
        throw new SymbolNotFoundException();
    }
}
