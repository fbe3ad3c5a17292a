/*
 * Checks the scoping rules of SymbolTable: inner blocks hide outer names until they are removed, a
 * block refuses a duplicate name, and a name goes away with its block.
 */
package lib.symbolTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import lib.symbolTable.exceptions.AlreadyDefinedSymbolException;
import lib.symbolTable.exceptions.SymbolNotFoundException;

public class SymbolTableTest
{
    @Test
    public void innerBlocksHideOuterNamesUntilRemoved() throws Exception
    {
        SymbolTable st = new SymbolTable();
        Symbol outer = new SymbolInt("a");
        st.insertSymbol(outer);
        // The new block is level 1, so inner is stamped with nivel 1 while outer keeps 0.
        st.insertBlock();
        Symbol inner = new SymbolBool("a");
        st.insertSymbol(inner);
        assertSame(inner, st.getSymbol("a"));
        assertEquals(1, inner.nivel);
        st.removeBlock();
        assertSame(outer, st.getSymbol("a"));
        assertEquals(0, outer.nivel);
    }

    @Test(expected = AlreadyDefinedSymbolException.class)
    public void nameDefinedTwiceInOneBlockIsRefused() throws Exception
    {
        SymbolTable st = new SymbolTable();
        st.insertSymbol(new SymbolInt("a"));
        // The type differs but the name is the same in one block, so insertion must throw.
        st.insertSymbol(new SymbolChar("a"));
    }

    @Test(expected = SymbolNotFoundException.class)
    public void nameRemovedWithItsBlockIsNotFound() throws Exception
    {
        SymbolTable st = new SymbolTable();
        st.insertBlock();
        st.insertSymbol(new SymbolInt("b"));
        st.removeBlock();
        // After removeBlock only level 0 is searched, and it never held "b".
        st.getSymbol("b");
    }
}
