/*
 * Signals that the innermost block already holds the name, raised by SymbolTable.insertSymbol.
 */
package lib.symbolTable.exceptions;

public class AlreadyDefinedSymbolException extends Exception
{
}
