/*
 * Raised by SymbolTable.getSymbol when no open block holds the name.
 */
package lib.symbolTable.exceptions;

public class SymbolNotFoundException extends Exception
{
}
