/*
 * Translates a program in a small imperative language into stack-machine P-code in a single
 * recursive-descent pass, type-checking as it goes against a shared symbol table. main sets every
 * level's slot counter in CGUtils.memorySpaces to 3, creates the symbol table, builds the parser
 * over standard input or a file, calls Programa and prints the static code block that Programa
 * fills. Expression productions return AtribExp values that carry a type, a constness flag and the
 * code that leaves the value on the stack; statement productions return CodeBlocks that their
 * callers concatenate in source order. Subprogram declarations open a symbol-table block, give
 * parameters and locals frame offsets from the current level's counter, and close the block after
 * their body. All parser state is static, so only one parser may be constructed per run;
 * jj_consume_token, jj_ntk and the jj_2_N/jj_3 lookahead routines drive token consumption and the
 * choice between alternatives.
 */
package traductor;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.symbolTable.AtribExp;
import lib.symbolTable.AtribTipo;
import lib.symbolTable.Symbol;
import lib.symbolTable.SymbolArray;
import lib.symbolTable.SymbolBool;
import lib.symbolTable.SymbolChar;
import lib.symbolTable.SymbolFunction;
import lib.symbolTable.SymbolInt;
import lib.symbolTable.SymbolProcedure;
import lib.symbolTable.SymbolTable;
import lib.symbolTable.exceptions.AlreadyDefinedSymbolException;
import lib.symbolTable.exceptions.SymbolNotFoundException;
import lib.tools.codeGeneration.CGUtils;
import lib.tools.codeGeneration.CodeBlock;
import lib.tools.codeGeneration.PCodeInstruction;

/**
 * All state, including the symbol table, the output block and the token cursor, is static and
 * shared by every production. That is why the constructors refuse a second instance and why
 * semantic actions can reach st and code without passing them around.
 */
public class gcl implements gclConstants {


    // Variables globales
    // Tabla de símbolos.
    static SymbolTable st;
    // Bloque de código.
    static CodeBlock code = new CodeBlock();


    // ------------------------------------------------------------------------
    // Comprobaciones de tipo.
    // ------------------------------------------------------------------------

    // Error si los tipos dados son iguales.
    private static boolean typeNotEqual(Symbol.Types myType, Symbol.Types compType, String errorMessage)
    {
        // Returns true when the two types differ. On a match it prints errorMessage unless that is
        // null, so a caller can test silently by passing null, and then returns false.
        if (myType == compType)
        {
            if (errorMessage != null)
                printError(errorMessage);
            return false;
        }
        return true;
    }

    // Error si los tipos dados son distintos.
    private static boolean typeEqual(Symbol.Types myType, Symbol.Types compType, String errorMessage)
    {
        // Counterpart of the previous check: true only when both arguments are the same enum
        // constant. The unary operators, entAcar and carAent turn a false result into an empty
        // AtribExp.
        if (myType != compType)
        {
            if (errorMessage != null)
                printError(errorMessage);
            return false;
        }
        return true;
    }

    // Error si el tipo dado aparece en la lista.
    private static boolean typeNotEqual(List<Symbol.Types> typeList, Symbol.Types myType, String errorMessage)
    {
        // An empty list yields true. Otherwise it stops at the first entry equal to myType and
        // prints the message once. Example: with [ARRAY, PROCEDURE, UNDEFINED], INT gives true and
        // ARRAY gives false.
        if (!typeList.isEmpty())
        {
            for (Symbol.Types type : typeList)
            {
                if (type == myType)
                {
                    if (errorMessage != null)
                        printError(errorMessage);
                    return false;
                }
            }
        }
        return true;
    }

    // Error si algún tipo de la lista es distinto del tipo dado.
    private static boolean typeEqual(Symbol.Types myType, List<Symbol.Types> typeList, String errorMessage)
    {
        // True only when every element equals myType; it stops and prints at the first mismatch.
        // Binary operators pass both operand types, so INT checked against [INT, BOOL] fails on
        // BOOL with one message. An empty list gives true.
        if (!typeList.isEmpty())
        {
            for (Symbol.Types type : typeList)
            {
                if (myType != type)
                {
                    if (errorMessage != null)
                        printError(errorMessage);
                    return false;
                }
            }
        }
        return true;
    }

    // Error si el tipo del símbolo de alguno de los identificadores aparece en la lista.
    private static boolean typeNotEqual(List<Symbol.Types> typeList, ArrayList<String> idList)
    {
        // typesOk combines results with &&. Once one identifier fails, short-circuiting skips the
        // type check, and its message, for the identifiers after it, although their lookups still
        // run. A failed lookup prints a message but leaves typesOk unchanged.
        boolean typesOk = true;
        for (String id : idList)
        {
            try
            {
                Symbol entry = st.getSymbol(id);
                typesOk = typesOk && typeNotEqual(typeList, entry.type, String.format("leer_lin o leer incompatible con tipo de dato \"%s\"", entry.type));
            } catch (SymbolNotFoundException e)
            {
                printError(String.format("Variable \"%s\" no encontrada en tabla de símbolos.", id));
            }
        }
        return typesOk;
    }


    // ------------------------------------------------------------------------
    // Creación de símbolos en tabla.
    // ------------------------------------------------------------------------

    // Crear un símbolo SymbolProcedure en tabla de símbolos y crear un nuevo bloque en tabla de símbolos.
    private static SymbolProcedure insertProcedure(Token procID, ArrayList<Symbol> parList, String label)
    {
        // Builds the procedure symbol with its parameter list and label and declares it in the
        // enclosing scope, so later code, and the procedure's own body through an outer lookup,
        // can resolve calls to it. No offset is assigned here, unlike functions.
        SymbolProcedure symbolProcedure = new SymbolProcedure(procID.image, parList);
        symbolProcedure.label = label;
        try
        {
            st.insertSymbol(symbolProcedure);
        }
        catch (AlreadyDefinedSymbolException e)
        {
            printError(String.format("Ya definido valor de identificador \"%s\".", procID.image));
        }
        // The block is opened even when the name was already defined, so the removeBlock at the
        // end of declaracion_proc always has a block to close. Parameters are inserted after
        // insertBlock, which makes them local to the new scope.
        st.insertBlock();
        insertParameters(parList);
        return symbolProcedure;
    }

    // Crear un símbolo SymbolFunction en tabla de símbolos y crear un nuevo bloque en tabla de símbolos.
    private static SymbolFunction insertFunction(Token funcID, ArrayList<Symbol> parList, AtribTipo atrTipo, String label)
    {
        // Only INT, BOOL and CHAR are accepted as return types. For any other type the method
        // prints the error, returns null and opens no block.
        if (!(atrTipo.type == Symbol.Types.INT || atrTipo.type == Symbol.Types.BOOL || atrTipo.type == Symbol.Types.CHAR))
        {
            printError(String.format("Una función solo puede devolver valores de tipo INT, BOOL o CHAR. Tipo dado: %s.", atrTipo.type));
        }
        else
        {
            SymbolFunction symbolFunction = new SymbolFunction(funcID.image, parList, atrTipo.type);
            try
            {
                // Reserves one slot at the enclosing level for the return value. Because of the
                // post-increment, a counter at 5 gives the function offset 5 and leaves the
                // counter at 6.
                symbolFunction.offset = CGUtils.memorySpaces[st.level]++;
                symbolFunction.label = label;
                st.insertSymbol(symbolFunction);
            }
            catch (AlreadyDefinedSymbolException e)
            {
                printError(String.format("Ya definido valor de identificador \"%s\".", funcID.image));
            }
            // Parameters go into the new inner block, exactly as for procedures; the function name
            // itself stays in the enclosing scope.
            st.insertBlock();
            insertParameters(parList);
            return symbolFunction;
        }
        return null;
    }

    // Insertar parametros en nuevo bloque en tabla de símbolos.
    private static void insertParameters(ArrayList<Symbol> parList)
    {
        // Each parameter takes the next free slot of the level that insertBlock has just opened. A
        // by-value array takes maxInd - minInd + 1 slots, while scalars and by-reference arrays
        // take one slot, which holds either the value or the caller's address. Example: with the
        // counter at 3, an int parameter gets offset 3 and a by-value array with bounds 0..3 gets
        // 4..7, leaving the counter at 8.
        for (Symbol par : parList)
        {
            try
            {
                // The offset and the counter advance are set before insertSymbol, so a duplicate
                // name still uses up slots even though its insertion fails.
                par.offset = CGUtils.memorySpaces[st.level];
                if (par instanceof SymbolArray && par.parClass != Symbol.ParameterClass.REF)
                    CGUtils.memorySpaces[st.level] += ((SymbolArray) par).maxInd - ((SymbolArray) par).minInd + 1;
                else
                    CGUtils.memorySpaces[st.level]++;
                st.insertSymbol(par);
                printMessage("Tabla de símbolos", String.format("\"%s\" %d (offset %d).", par.name, st.level, par.offset));
            }
            catch (AlreadyDefinedSymbolException e)
            {
                printError(String.format("Ya definida variable de identificador \"%s\".", par.name));
            }
        }
    }

    // Comprobar que los tipos de los parametros dados son los mismos que se esperaban.
    private static void checkParameters(Token funcProcID, ArrayList<AtribExp> parList)
    {
        // Compares the arguments of a call with the declared parameters: first the count, then
        // each type by position, and for REF parameters whether the argument is a constant. It
        // only reports problems; both call sites go on to emit the call code either way. An
        // unknown name and a name that is not callable produce the same message.
        try
        {
            Symbol entry = st.getSymbol(funcProcID.image);
            if (entry.type == Symbol.Types.FUNCTION || entry.type == Symbol.Types.PROCEDURE)
            {
                ArrayList<Symbol> parListFuncProc;
                if (entry.type == Symbol.Types.FUNCTION)
                    parListFuncProc = ((SymbolFunction) entry).parList;
                else
                    parListFuncProc = ((SymbolProcedure) entry).parList;

                // A count mismatch skips the per-argument checks entirely. For example, 2 declared
                // parameters and 3 arguments give one message and no type checks.
                if (parListFuncProc.size() != parList.size())
                {
                    printError(String.format("\"%s\" esperaba %d parámetros. Recibidos %d parámetros.", funcProcID.image, parListFuncProc.size(), parList.size()));
                } else
                {
                    for (int i = 0; i < parListFuncProc.size(); i++)
                    {
                        if (parListFuncProc.get(i).type != parList.get(i).type)
                        {
                            printError(String.format("Parámetro no compatible con valor dado. Tipo esperado: %s. Tipo recibido: %s.", parListFuncProc.get(i).type, parList.get(i).type));
                        }
                        // A REF parameter needs an address. isConst is set for literals and for
                        // the results of entAcar and carAent, so passing 5 to a ref parameter is
                        // reported here.
                        if (parListFuncProc.get(i).parClass == Symbol.ParameterClass.REF)
                        {
                            if (parList.get(i).isConst)
                                printError("Parámetro por referencia. Espera variable, recibido constante.");
                        }
                    }
                }
            } else
            {
                printError(String.format("\"%s\" no es una función o procedimiento.", funcProcID.image));
            }
        } catch (SymbolNotFoundException e)
        {
            printError(String.format("\"%s\" no es una función o procedimiento.", funcProcID.image));
        }
    }


    // ------------------------------------------------------------------------
    // Imprimir mensajes de error o advertencia.
    // ------------------------------------------------------------------------

    // Imprimir mensaje de error en rojo.
    private static void printError(String errorMsg)
    {
        // The position comes from the parser's current token, which is the last token consumed, so
        // the line and column show where parsing stood when the check ran. The two escape
        // sequences switch the terminal color to red and back. Printing does not stop the
        // translation.
        System.err.printf("%sError: (%d, %d):%s %s\n", "\u001b[31m", token.beginLine, token.beginColumn, "\u001b[0m", errorMsg);
    }

    // Imprimir mensaje con el título en verde.
    private static void printMessage(String msgTitle, String msg)
    {
        // Goes to standard output, unlike errors; the escape sequence colors only the title green.
        System.out.printf("%s%s:%s %s\n", "\u001b[32m", msgTitle, "\u001b[0m", msg);
    }


    // ------------------------------------------------------------------------
    // Acciones semánticas.
    // ------------------------------------------------------------------------

    // Declaración de variables.
    private static void declararVariablesGenerarCodigo(AtribTipo at, List<String> ids)
    {
        // For each name it builds a symbol, gives it the current level's next free offset,
        // advances the counter by the symbol's size and inserts it. No P-code is emitted; storage
        // exists only as frame layout. Example: with the counter at 3, "integer[3] a, b" places a
        // at 3..5 and b at 6..8 and leaves the counter at 9.
        for (String id : ids)
        {
            try
            {
                Symbol symEntryVar = crearSimboloVariable(id, at);
                symEntryVar.offset = CGUtils.memorySpaces[st.level];
                // Actualizar el siguiente espacio en memoria para variables.
                if (symEntryVar instanceof SymbolArray)
                    CGUtils.memorySpaces[st.level] += ((SymbolArray) symEntryVar).maxInd - ((SymbolArray) symEntryVar).minInd + 1;
                else
                    CGUtils.memorySpaces[st.level]++;

                st.insertSymbol(symEntryVar);
                printMessage("Tabla de símbolos", String.format("\"%s\"  %d (offset %d).", id, st.level, symEntryVar.offset));
            } catch (AlreadyDefinedSymbolException e)
            {
                printError(String.format("Ya existe \"%s\".", id));
            }
        }
    }

    // Devolver el símbolo indicado.
    private static Symbol crearSimboloVariable(String id, AtribTipo at)
    {
        // Arrays always get bounds 0..size-1, so minInd is 0 for every array declared through this
        // path. For example, size 5 gives 0..4. Scalars map to their symbol class by type; any
        // other type prints an error and yields null, as does a null id.
        if (id != null)
        {
            if (at.isArray)
            {
                return new SymbolArray(id, 0, at.size - 1, at.type);
            } else
            {
                switch (at.type)
                {
                    case INT:  return new SymbolInt(id);
                    case BOOL: return new SymbolBool(id);
                    case CHAR: return new SymbolChar(id);
                    default:
                        printError("Tipo no válido para \"" + id + "\"");
                }
            }
        }
        return null;
    }

    // Generar código para asignación de variable. Si la variable no existe, devolver bloque de código vacío.
    private static CodeBlock asignacionVariableGenerarCodigo(String id, AtribExp ind, AtribExp exp)
    {
        // Emits the destination address, then the value, then ASG. Scalars push their slot address
        // with SRF. Arrays push the base address, the index, PLUS, and then subtract the constant
        // 0, which matches the 0 lower bound that crearSimboloVariable uses. Example: array at
        // offset 4 with index 2 gives address 4 + 2 - 0 = 6. An unknown name yields an empty block
        // after the message.
        CodeBlock codigo = new CodeBlock();
        try
        {
            Symbol symEntry = st.getSymbol(id);
            int offset = symEntry.offset;

            // Si el offset = -1, no se ha podido definir correctamente.
            if (offset == -1)
            {
                printError(String.format("Variable \"%s\" no declarada (sin offset).", id));
                return codigo;
            }

            // Number of static levels between the use and the declaration; it is 0 for a variable
            // of the current subprogram and grows by one for each enclosing scope.
            int loadNivel = st.level - symEntry.nivel;

            codigo.addComment("assignment " + id);

            if (ind != null)
            {
                codigo.addInst(PCodeInstruction.OpCode.SRF, loadNivel, offset);
                // The slot of a REF parameter holds the caller's address, so DRF loads that
                // address and the store reaches the caller's variable (or, for arrays, the
                // caller's base).
                if (symEntry.parClass == Symbol.ParameterClass.REF)
                    codigo.addInst(PCodeInstruction.OpCode.DRF);
                codigo.addBlock(ind.code);
                codigo.addInst(PCodeInstruction.OpCode.PLUS);
                codigo.addInst(PCodeInstruction.OpCode.STC, 0);
                codigo.addInst(PCodeInstruction.OpCode.SBT);
            } else
            {
                codigo.addInst(PCodeInstruction.OpCode.SRF, loadNivel, offset);
                if (symEntry.parClass == Symbol.ParameterClass.REF)
                    codigo.addInst(PCodeInstruction.OpCode.DRF);
            }
            // The value code runs after the address is on the stack, so ASG finds the value above
            // the address. No type compatibility between the variable and the expression is
            // checked here.
            codigo.addBlock(exp.code);
            codigo.addInst(PCodeInstruction.OpCode.ASG);
        } catch (SymbolNotFoundException e)
        {
            printError(String.format("Variable \"%s\" no encontrada.", id));
        }
        return codigo;
    }

    // Generar código para un bucle.
    private static CodeBlock bucleGenerarCodigo(AtribExp condicion, CodeBlock cuerpoBucle)
    {
        // The layout is: JMP cond; body label; body; cond label; condition; JMT body label. The
        // condition is therefore tested before the first pass, and a false start skips the body
        // entirely. Each further pass costs one conditional jump at the bottom. The condition's
        // type is not checked here.
        String condLabel = CGUtils.newLabel();
        String compLabel = CGUtils.newLabel();
        CodeBlock codigo = new CodeBlock();
        codigo.addInst(PCodeInstruction.OpCode.JMP, condLabel);
        codigo.addLabel(compLabel);
        codigo.addBlock(cuerpoBucle);
        codigo.addLabel(condLabel);
        codigo.addBlock(condicion.code);
        codigo.addInst(PCodeInstruction.OpCode.JMT, compLabel);
        return codigo;
    }


    // ------------------------------------------------------------------------
    // El argumento, si aparece, debe ser el nombre del fichero a traducir.
    // En caso contrario se analizará la entrada estandar.
    // ------------------------------------------------------------------------
    public static void main(String args[]) {
        // Command-line entry point; only args[0] is read, and any further arguments are ignored.
        gcl parser = null;

        // Inicializar los espacios en memoria a 3.
        for (int i=0; i < CGUtils.memorySpaces.length; i++) {
            CGUtils.memorySpaces[i] = 3;
        }

        try {
            // The symbol table must exist before Programa, because the first variable declaration
            // already inserts into it.
            st = new SymbolTable();
            if (args.length == 0) parser = new gcl(System.in);
            else                  parser = new gcl(new FileInputStream(args[0]));
            parser.Programa();
            // This line is reached even when printError reported semantic errors, because those do
            // not throw; only lexical errors, parse errors and runtime exceptions skip the code
            // printout.
            System.out.println("***** Análisis terminado con éxito *****");
            System.out.println("\n" + code.toString());
            System.out.println("***** P-Code generado *****");
        }
        catch (java.io.FileNotFoundException e) {
            System.out.println("Fichero " + args[0] + " no encontrado.");
        }
        catch (TokenMgrError te) {
            System.out.println("LEX_ERROR: " + te.getMessage());
        }
        catch (Exception e) {
            System.out.println("Ha ocurrido una excepción: " + e.getMessage());
        }
    }

/**************************************************************************************************
 *****                          PRODUCCIONES DE LA GRAMATICA                                  *****
 **************************************************************************************************/

  static final public void Programa() throws ParseException {
    // Grammar: program header and name, global variable declarations, an optional group of
    // subprogram declarations, then the main statement block and the end keyword.
    // codeBlockDeclProcFunc starts empty so a program without subprograms still assembles.
    CodeBlock codeBlockDeclProcFunc = new CodeBlock();
    jj_consume_token(tPROGRAMA);
    Token programaID = jj_consume_token(tIDENTIFICADOR);
      CodeBlock codeBlockMain = new CodeBlock();
    label_1:
    while (true) {
      // Three-token lookahead through jj_3R_21 decides whether a variable declaration (type,
      // identifiers, semicolon) follows rather than a function declaration, which also begins with
      // a type keyword.
      if (jj_2_1(3)) {
        ;
      } else {
        break label_1;
      }
      declaracionVariables();
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 16:
    case 17:
    case 18:
    case 58:{
      codeBlockDeclProcFunc = declaracion_proc_func();
      break;
      }
    default:
      // Storing jj_gen in this jj_la1 slot marks the choice point as checked at the current
      // position, so generateParseException can list the token kinds that would have been accepted
      // here.
      jj_la1[0] = jj_gen;
      ;
    }
    jj_consume_token(tBEGGINING);
      // The main body is parsed before the program code is assembled, because its block must be
      // placed after the subprogram code.
      CodeBlock programCodeBlock = BloqueSentencias();
      String lastLabel = CGUtils.newLabel();
      // The label given to ENP is placed after all subprogram code and right before the main body;
      // the final layout is ENP, subprogram bodies, label, main body, LVP.
      codeBlockMain.addInst(PCodeInstruction.OpCode.ENP, lastLabel);
      codeBlockMain.addBlock(codeBlockDeclProcFunc);
      codeBlockMain.addComment("Comienzo del programa " + programaID.image);
      codeBlockMain.addLabel(lastLabel);
      codeBlockMain.addBlock(programCodeBlock);
      codeBlockMain.addComment("Fin del programa " + programaID.image);
      codeBlockMain.addInst(PCodeInstruction.OpCode.LVP);
      code.addBlock(codeBlockMain);
    jj_consume_token(tEND);
  }

  /**
   * Keeps calling instruccion while the next token kind belongs to the listed statement-start set
   * and appends each result in source order. If no statement follows, it returns an empty block.
   */
  static final public CodeBlock BloqueSentencias() throws ParseException {
                      CodeBlock codeBlockInstr = new CodeBlock();
                      CodeBlock instrCodeBlock;
    label_2:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
      case 19:
      case 22:
      case 29:
      case 30:
      case 58:{
        break;
        }
      default:
        jj_la1[1] = jj_gen;
        break label_2;
      }
      instrCodeBlock = instruccion();
          codeBlockInstr.addBlock(instrCodeBlock);
    }
    {if (true) return codeBlockInstr;}
    // Not reachable, since the return above always exits; the throw only satisfies Java's rule
    // that every path of a non-void method must end in a return or a throw.
    throw new Error("Missing return statement in function");
  }

  /**
   * Two-token lookahead through jj_3R_22 chooses an array type when a scalar keyword is followed
   * by '[' and the start of a term; otherwise a plain scalar keyword is expected.
   */
  static final public AtribTipo tipo() throws ParseException {
    AtribTipo at;
    if (jj_2_2(2)) {
      at = tipoArray();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 16:
      case 17:
      case 18:{
        at = tipoEscalar();
        break;
        }
      default:
        jj_la1[2] = jj_gen;
        // No token has kind -1, so jj_consume_token fails and throws a ParseException built from
        // the recorded choice points; the throw after it is not reached.
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
      {if (true) return at;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Maps each scalar keyword to an AtribTipo holding only the type; the break after each return
   * cannot be reached.
   */
  static final public AtribTipo tipoEscalar() throws ParseException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tINTEGER:{
      jj_consume_token(tINTEGER);
                      {if (true) return new AtribTipo(Symbol.Types.INT);}
      break;
      }
    case tCHARACTER:{
      jj_consume_token(tCHARACTER);
                      {if (true) return new AtribTipo(Symbol.Types.CHAR);}
      break;
      }
    case tBOOLEAN:{
      jj_consume_token(tBOOLEAN);
                      {if (true) return new AtribTipo(Symbol.Types.BOOL);}
      break;
      }
    default:
      jj_la1[3] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * The element type comes from the keyword. The size is read with Integer.parseInt from the image
   * of the bracketed expression, and that expression's code is discarded, so "integer[10]" gives
   * size 10 and later bounds 0..9. An image that does not parse as an integer throws
   * NumberFormatException, which main's generic handler reports.
   */
  static final public AtribTipo tipoArray() throws ParseException {
                      Symbol.Types type;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tINTEGER:{
      jj_consume_token(tINTEGER);
                  type = Symbol.Types.INT;
      break;
      }
    case tCHARACTER:{
      jj_consume_token(tCHARACTER);
                                   type = Symbol.Types.CHAR;
      break;
      }
    case tBOOLEAN:{
      jj_consume_token(tBOOLEAN);
                                            type = Symbol.Types.BOOL;
      break;
      }
    default:
      jj_la1[4] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(tOPENING_SQUARE_BRACKET);
      AtribExp sizeExpList = expresionSimple();
    jj_consume_token(tCLOSING_SQUARE_BRACKET);
      {if (true) return new AtribTipo(type, Integer.parseInt(sizeExpList.image));}
    throw new Error("Missing return statement in function");
  }

  /**
   * One or more identifiers separated by commas. Names are returned in source order with
   * duplicates kept; duplicates are reported later, when they are inserted into the symbol table.
   */
  static final public ArrayList<String> listaIDs() throws ParseException {
                      ArrayList<String> idList = new ArrayList<String>();
    idList.add(jj_consume_token(tIDENTIFICADOR).image);
    label_3:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tCOMA:{
        ;
        break;
        }
      default:
        jj_la1[5] = jj_gen;
        break label_3;
      }
      jj_consume_token(tCOMA);
      idList.add(jj_consume_token(tIDENTIFICADOR).image);
    }
      {if (true) return idList;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Symbols are inserted only after the semicolon has been consumed, so a declaration that fails
   * to parse adds nothing to the table.
   */
  static final public void declaracionVariables() throws ParseException {
                      AtribTipo atrTipo;
                      ArrayList<String> varIDs;
    atrTipo = tipo();
    varIDs = listaIDs();
    jj_consume_token(tSEMICOLON);
      declararVariablesGenerarCodigo(atrTipo, varIDs);
  }

  /**
   * The optional index is parsed with expresionSimple, so comparisons or logical operators inside
   * it need parentheses, whereas array reads in primario accept a full expresion. The assignment
   * code is built only after the closing semicolon.
   */
  static final public CodeBlock asignacionVariable() throws ParseException {
                      CodeBlock assignBlock;
                      AtribExp arrayExp = null;
                      AtribExp expAsignar;
                      Token varId;
    varId = jj_consume_token(tIDENTIFICADOR);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tOPENING_SQUARE_BRACKET:{
      jj_consume_token(tOPENING_SQUARE_BRACKET);
      arrayExp = expresionSimple();
      jj_consume_token(tCLOSING_SQUARE_BRACKET);
      break;
      }
    default:
      jj_la1[6] = jj_gen;
      ;
    }
    jj_consume_token(tASSIGN);
    expAsignar = expresion();
    jj_consume_token(tSEMICOLON);
      assignBlock = asignacionVariableGenerarCodigo(varId.image, arrayExp, expAsignar);
      {if (true) return assignBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * The two one-token cases (entAcar, carAent) are handled first. Two-token lookahead then
   * separates a call (identifier followed by '(') from an indexed read (identifier followed by
   * '['), and single tokens such as a plain identifier, literals, true and false come last.
   */
  static final public AtribExp primario() throws ParseException {
                      ArrayList<AtribExp> parList = new ArrayList<>();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tENTACAR:{
      {if (true) return entAcar();}
    }
    case tCARAENT:{
      {if (true) return carAent();}
    }
    default:
      jj_la1[7] = jj_gen;
      if (jj_2_3(2)) {
        // Call inside an expression. Arguments are parsed and checked, then the code pushes each
        // argument in order: an address for REF parameters, every element for by-value arrays and
        // the plain value otherwise. An OSF instruction naming the function's label ends the
        // sequence.
        Token funcProcID = jj_consume_token(tIDENTIFICADOR);
        jj_consume_token(tOPENING_PARENTHESIS);
        parList = parametros_llamada_funcion();
            checkParameters(funcProcID, parList);
        jj_consume_token(tCLOSING_PARENTHESIS);
              try
              {
                Symbol entry = st.getSymbol(funcProcID.image);
                // A procedure has no value to return, so it is reported; it is not a
                // SymbolFunction either, so the next check then returns an empty AtribExp. Other
                // non-callable symbols also end there, after checkParameters has already reported
                // them.
                if (entry.type == Symbol.Types.PROCEDURE)
                  printError(String.format("\"%s\" es un procedimiento y no devuelve valor.", funcProcID.image));
                if (!(entry instanceof SymbolFunction))
                  {if (true) return new AtribExp();}
                SymbolFunction func = (SymbolFunction)entry;
                AtribExp funcExpInfo = new AtribExp(func.returnType, false);

                funcExpInfo.code.addComment("call " + funcProcID.image);
                // The bound is the smaller of the two list sizes, so a count mismatch, already
                // reported, never indexes past either list.
                for (int i = 0; i < parList.size() && i < func.parList.size(); i++) {
                  // Si el parametro es por referencia, usar la direccion.
                  if (func.parList.get(i).parClass == Symbol.ParameterClass.REF) {
                    // pop removes the argument code's last instruction. For a plain variable, SRF
                    // 0 5; DRF becomes SRF 0 5, which is the address the callee needs. For a REF
                    // parameter passed on, SRF; DRF; DRF becomes SRF; DRF, which is the stored
                    // address. The argument's own AtribExp is modified in place.
                    parList.get(i).code.pop();
                  } else if (func.parList.get(i).type == Symbol.Types.ARRAY) {
                    // codeVal pushes each element from the lowest cell up; for a 3-element array
                    // at offset 4 it loads cells 4, 5 and 6, and the callee's prologue unpacks
                    // them.
                    funcExpInfo.code.addBlock(parList.get(i).codeVal);
                    continue;
                  }
                  funcExpInfo.code.addBlock(parList.get(i).code);
                }
                // The first argument is the current level's slot counter at the moment the call is
                // parsed, the second is the static-level distance plus one, and the third is the
                // target label.
                funcExpInfo.code.addOSFInst(CGUtils.memorySpaces[st.level], st.level-entry.nivel+1, func.label);

                {if (true) return funcExpInfo;}
              } catch (SymbolNotFoundException e)
              {
                printError(String.format("Función \"%s\" no encontrada en la tabla de símbolos.", funcProcID.image));
              }
              {if (true) return new AtribExp();}
      } else if (jj_2_4(2)) {
        // Element read: push the base address (through DRF for a REF parameter), add the index,
        // subtract minInd, then DRF to load the cell. Example: base offset 4, minInd 0, index 2
        // gives 4 + 2 - 0 = 6, and the value of cell 6 is left on the stack. The result has the
        // array's base type and is not constant.
        Token varID = jj_consume_token(tIDENTIFICADOR);
        jj_consume_token(tOPENING_SQUARE_BRACKET);
        AtribExp expInd = expresion();
        jj_consume_token(tCLOSING_SQUARE_BRACKET);
              Symbol symEntry = null;
              try
              {
                symEntry = st.getSymbol(varID.image);
              }
              catch (SymbolNotFoundException e)
              {
                printError(String.format("Array \"%s\" no encontrada en tabla de símbolos.", varID.image));
                {if (true) return new AtribExp();}
              }
              // Indexing a name that is not an array yields an empty AtribExp after the message.
              if (!(symEntry instanceof SymbolArray))
              {
                printError(String.format("\"%s\" no es un array.", varID.image));
                {if (true) return new AtribExp();}
              }
              SymbolArray symEntryArray = (SymbolArray) symEntry;
              AtribExp currEntryExp = new AtribExp(symEntryArray.baseType, false);
              // Por defecto, en un valor de array se guarda la dirección de memoria.
              currEntryExp.code.addInst(PCodeInstruction.OpCode.SRF, st.level - symEntry.nivel, symEntry.offset);
              // Si es un array por referencia, se tiene que cargar la dirección del array.
              if (symEntry.parClass == Symbol.ParameterClass.REF)
              {
                currEntryExp.code.addInst(PCodeInstruction.OpCode.DRF);
              }
              currEntryExp.code.addBlock(expInd.code);
              currEntryExp.code.addInst(PCodeInstruction.OpCode.PLUS);
              currEntryExp.code.addInst(PCodeInstruction.OpCode.STC, symEntryArray.minInd);
              currEntryExp.code.addInst(PCodeInstruction.OpCode.SBT);
              currEntryExp.code.addInst(PCodeInstruction.OpCode.DRF);
              {if (true) return currEntryExp;}
      } else {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case tTRUE:{
          jj_consume_token(tTRUE);
                    // Booleans are represented on the stack as 1 and 0; the image is kept, so the
                    // value counts as a constant literal.
                    AtribExp exp = new AtribExp(Symbol.Types.BOOL, true, "true");
                    exp.code.addInst(PCodeInstruction.OpCode.STC, 1);
                    {if (true) return exp;}
          break;
          }
        case tFALSE:{
          jj_consume_token(tFALSE);
                     AtribExp exp = new AtribExp(Symbol.Types.BOOL, true, "false");
                     exp.code.addInst(PCodeInstruction.OpCode.STC, 0);
                     {if (true) return exp;}
          break;
          }
        case tIDENTIFICADOR:{
          // Plain identifier: SRF pushes the slot address and DRF loads its content. For a REF
          // parameter that content is an address, so a second DRF reaches the value. The result
          // takes the symbol's own type, so an array name gives ARRAY, and it is not constant,
          // which lets it be passed to REF parameters.
          Token id = jj_consume_token(tIDENTIFICADOR);
              try {
                Symbol entry = st.getSymbol(id.image);

                AtribExp currEntryExp = new AtribExp(entry.type, false);
                // Por defecto, se guarda la dirección de memoria.
                currEntryExp.code.addInst(PCodeInstruction.OpCode.SRF, st.level - entry.nivel, entry.offset);
                // Se carga el valor y se guarda como valor.
                currEntryExp.code.addInst(PCodeInstruction.OpCode.DRF);
                // Si es por referencia, cargar la dirección de memoria.
                if (entry.parClass == Symbol.ParameterClass.REF)
                {
                  currEntryExp.code.addInst(PCodeInstruction.OpCode.DRF);
                }
                // Para cargar una lista en la pila.
                if (entry instanceof SymbolArray)
                {
                  SymbolArray entryArray = (SymbolArray) entry;
                  int offset = entry.offset;
                  while (offset <= entry.offset + entryArray.maxInd - entryArray.minInd)
                  {
                    currEntryExp.codeVal.addInst(PCodeInstruction.OpCode.SRF, st.level - entry.nivel, offset);
                    currEntryExp.codeVal.addInst(PCodeInstruction.OpCode.DRF);
                    offset++;
                  }
                }
                {if (true) return currEntryExp;}
              } catch (SymbolNotFoundException e)
              {
                // An unknown identifier gives an empty AtribExp after the message, so enclosing
                // expressions keep parsing.
                printError(String.format("Identificador \"%s\" no encontrado en tabla de símbolos.", id.image));
              }
              // Identificador de variable no encontrado.
              {if (true) return new AtribExp();}
          break;
          }
        case tCONSTANT:{
          Token integerLiteral = jj_consume_token(tCONSTANT);
                             // Integer.parseInt throws NumberFormatException for a literal beyond
                             // the int range, and main's generic handler then stops translation.
                             AtribExp primarioExp = new AtribExp(Symbol.Types.INT, true, integerLiteral.image);
                             primarioExp.code.addInst(PCodeInstruction.OpCode.STC, Integer.parseInt(integerLiteral.image));
                             {if (true) return primarioExp;}
          break;
          }
        case tSTRING:{
          Token strLiteral = jj_consume_token(tSTRING);
                            // The first and last characters, the surrounding quotes, are dropped.
                            // The UTF-8 bytes are pushed last to first so the first byte ends up
                            // on top. Example: "ab" gives STC 'b' then STC 'a', and successive
                            // writes print a and then b. There is one STC per byte, which escribir
                            // relies on. Bytes of 0x80 and above are pushed as negative numbers,
                            // since Java bytes are signed.
                            String str = strLiteral.image.substring(1, strLiteral.image.length()-1);
                            AtribExp myExpInfo;
                            try
                            {
                              byte[] bytesUTF8 = str.getBytes("UTF-8");
                              myExpInfo = new AtribExp(Symbol.Types.STRING, true, str);
                              for (int i = bytesUTF8.length - 1; i >= 0; i--)
                              {
                                myExpInfo.code.addInst(PCodeInstruction.OpCode.STC, bytesUTF8[i]);
                              }
                            } catch (UnsupportedEncodingException e)
                            {
                              // Java requires every runtime to support UTF-8, so this branch is
                              // not expected to run; if it did, an empty AtribExp is returned.
                              printError("Carácter irreconocible");
                              myExpInfo = new AtribExp();
                            }
                            {if (true) return myExpInfo;}
          break;
          }
        case tCHAR:{
          Token carLiteral = jj_consume_token(tCHAR);
                            // charAt(1) takes the character right after the opening quote of the
                            // literal, and its numeric code is pushed as the value.
                            AtribExp exp = new AtribExp(Symbol.Types.CHAR, true, Character.toString(carLiteral.image.charAt(1)));
                            exp.code.addInst(PCodeInstruction.OpCode.STC, carLiteral.image.charAt(1));
                            {if (true) return exp;}
          break;
          }
        default:
          jj_la1[8] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * At most one prefix operator is accepted, since the prefix is parsed once; it is followed by a
   * primary or a parenthesised full expression. "!" needs a BOOL operand and "+" or "-" an INT
   * operand; a mismatch returns an empty AtribExp. NGB or NGI is appended to the operand's own
   * code, while "+" adds nothing.
   */
  static final public AtribExp factor() throws ParseException {
                            Token unOp = null;
                            Boolean typeOk = true;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 43:
    case 44:
    case 50:{
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tPLUS:{
        unOp = jj_consume_token(tPLUS);
        break;
        }
      case tMINUS:{
        unOp = jj_consume_token(tMINUS);
        break;
        }
      case tNOT:{
        unOp = jj_consume_token(tNOT);
        break;
        }
      default:
        jj_la1[9] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
      }
    default:
      jj_la1[10] = jj_gen;
      ;
    }
    AtribExp atrExp;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tENTACAR:
    case tCARAENT:
    case tTRUE:
    case tFALSE:
    case tSTRING:
    case tCHAR:
    case tCONSTANT:
    case tIDENTIFICADOR:{
      atrExp = primario();
      break;
      }
    case tOPENING_PARENTHESIS:{
      jj_consume_token(tOPENING_PARENTHESIS);
      atrExp = expresion();
      jj_consume_token(tCLOSING_PARENTHESIS);
      break;
      }
    default:
      jj_la1[11] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
              AtribExp factorExpInfo;
              if (unOp == null)
                factorExpInfo = atrExp;
              else
              {
                switch (unOp.image) {
                  // typeOk starts true, so "=" here and "&=" on the next line give the same
                  // result; only one of the two runs.
                  case "!": typeOk = typeEqual(Symbol.Types.BOOL, atrExp.type, String.format("El operador \"%s\" requiere un valor de tipo BOOL, pero se ha proporcionado %s.", unOp.image, atrExp.type)); break;
                  default:  typeOk &= typeEqual(Symbol.Types.INT, atrExp.type, String.format("El operador \"%s\" requiere un valor de tipo INT, pero se ha proporcionado %s.", unOp.image, atrExp.type)); break;
                }
                if (!typeOk)
                {
                  factorExpInfo = new AtribExp();
                }
                else
                {
                  switch (unOp.image) {
                    case "!": atrExp.code.addInst(PCodeInstruction.OpCode.NGB); break;
                    case "-": atrExp.code.addInst(PCodeInstruction.OpCode.NGI); break;
                    default: break;
                  }
                  factorExpInfo = atrExp;
                  // Any prefixed factor is marked non-constant, so a negated literal such as -5 is
                  // not treated as a constant by checkParameters.
                  factorExpInfo.isConst = false;
                }
              }
              {if (true) return factorExpInfo;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Left-associative chain of factors joined by *, / and mod, with every operand pair checked as
   * INT. Operand code and operator are appended to the first factor's AtribExp in postfix order: a
   * * b mod c becomes [a][b] TMS [c] MOD. If any check fails, the whole chain is still parsed and
   * an empty AtribExp is returned.
   */
  static final public AtribExp termino() throws ParseException {
    AtribExp factorExp;
                            Boolean typeOk = true;
                            AtribExp termExp;
                            AtribExp prevExp;
    termExp = factor();
                            prevExp = termExp;
    label_4:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 45:
      case 46:
      case 47:{
        ;
        break;
        }
      default:
        jj_la1[12] = jj_gen;
        break label_4;
      }
      Token opTerm = operador_multiplicativo();
      factorExp = factor();
                            typeOk &= typeEqual(Symbol.Types.INT, Arrays.asList(prevExp.type, factorExp.type), String.format("Los operandos del operador \"%s\" deben ser de tipo INT. Recibido %s %s %s.", opTerm.image, prevExp.type, opTerm.image, factorExp.type));
                            // prevExp holds a copy of the latest operand so that the next check
                            // compares against its type. The copy also makes prevExp a different
                            // object from termExp, which the identity test after the loop relies
                            // on.
                            prevExp = AtribExp.copy(factorExp);
                            termExp.code.addBlock(factorExp.code);
              // Lower-casing makes the "mod" match independent of how the operator's letters were
              // written in the source.
              switch (opTerm.image.toLowerCase()) {
                case "*": termExp.code.addInst(PCodeInstruction.OpCode.TMS); break;
                case "/": termExp.code.addInst(PCodeInstruction.OpCode.DIV); break;
                case "mod": termExp.code.addInst(PCodeInstruction.OpCode.MOD); break;
                default: break;
              }
    }
                            // When at least one operator was applied, prevExp is a copy rather
                            // than termExp itself, so the result is marked non-constant; a lone
                            // factor keeps its constness, type and image.
                            if (!typeOk)
                            {
                              {if (true) return new AtribExp();}
                            }
                            else if (prevExp != termExp)
                            {
                              termExp.isConst = false;
                            }
                            {if (true) return termExp;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Same scheme as termino for binary + and -, emitting PLUS and SBT. Example: 1 - 2 + 3 becomes
   * [1][2] SBT [3] PLUS, which evaluates left to right to 2. jj_2_5 only continues the chain when
   * the sign is followed by something that can start a term.
   */
  static final public AtribExp expresionSimple() throws ParseException {
    AtribExp t;
                            Boolean typeOk = true;
                            AtribExp myExpSimple;
                            AtribExp prevExp;
    t = termino();
                            myExpSimple = t;
                            prevExp = t;
    label_5:
    while (true) {
      if (jj_2_5(2)) {
        ;
      } else {
        break label_5;
      }
      Token opAdd;
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tPLUS:{
        opAdd = jj_consume_token(tPLUS);
        break;
        }
      case tMINUS:{
        opAdd = jj_consume_token(tMINUS);
        break;
        }
      default:
        jj_la1[13] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      t = termino();
                            typeOk &= typeEqual(Symbol.Types.INT, Arrays.asList(prevExp.type, t.type), String.format("Los operandos del operador \"%s\" deben ser de tipo INT. Recibido %s %s %s.", opAdd.image, prevExp.type, opAdd.image, t.type));
                            prevExp = AtribExp.copy(t);
                            myExpSimple.code.addBlock(t.code);
              switch (opAdd.image.toLowerCase()) {
                case "+": myExpSimple.code.addInst(PCodeInstruction.OpCode.PLUS); break;
                case "-": myExpSimple.code.addInst(PCodeInstruction.OpCode.SBT); break;
                default: break;
              }
    }
                            if (!typeOk)
                            {
                              {if (true) return new AtribExp();}
                            }
                            else if (prevExp != myExpSimple)
                            {
                              myExpSimple.isConst = false;
                            }
                            {if (true) return myExpSimple;}
    throw new Error("Missing return statement in function");
  }

// Solo se puede realizar una comparación en este nivel.
  static final public AtribExp relacion() throws ParseException {
    // At most one comparison; the operator set after the first operand is tested once, so a < b <
    // c does not parse as a chain. "=" and "<>" accept any pair of equal types, while the ordering
    // operators need two INTs. Example: 3 < x becomes [3][x] LT with type BOOL. A failed check
    // returns an empty AtribExp straight away.
    AtribExp re1 = null, re2 = null;
                            Boolean typeOk = true;
                            AtribExp myExpRelacion;
    re1 = expresionSimple();
                            myExpRelacion = re1;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 51:
    case 52:
    case 53:
    case 54:
    case 55:
    case 56:{
      Token opRel = operador_relacional();
      re2 = expresionSimple();
                            // matches tests the whole image, so only exactly "=" or "<>" take the
                            // equal-type rule.
                            if (opRel.image.matches("=|<>"))
                              typeOk &= typeEqual(re1.type, re2.type, String.format("Los operandos del operador \"%s\" deben ser del mismo tipo. %s != %s.", opRel.image, re1.type, re2.type));
                            else
                              typeOk &= typeEqual(Symbol.Types.INT, Arrays.asList(re1.type, re2.type), String.format("Los operandos del operador \"%s\" deben ser de tipo INT. Se proporciono %s y %s.", opRel.image, re1.type, re2.type));
                            if (!typeOk)
                            {
                              {if (true) return new AtribExp();}
                            }
                            else
                            {
                              myExpRelacion.code.addBlock(re2.code);
              switch (opRel.image) {
                case "=": myExpRelacion.code.addInst(PCodeInstruction.OpCode.EQ); break;
                case "<>": myExpRelacion.code.addInst(PCodeInstruction.OpCode.NEQ); break;
                case "<": myExpRelacion.code.addInst(PCodeInstruction.OpCode.LT); break;
                case "<=": myExpRelacion.code.addInst(PCodeInstruction.OpCode.LTE); break;
                case ">": myExpRelacion.code.addInst(PCodeInstruction.OpCode.GT); break;
                case ">=": myExpRelacion.code.addInst(PCodeInstruction.OpCode.GTE); break;
                default: break;
              }
                            }
      break;
      }
    default:
      jj_la1[14] = jj_gen;
      ;
    }
              // re2 is set only when an operator was parsed, so only then is the result retyped to
              // BOOL and made non-constant; a bare simple expression passes through unchanged.
              if (re2 != null)
              {
                myExpRelacion.type = Symbol.Types.BOOL;
                myExpRelacion.isConst = false;
              }
              {if (true) return myExpRelacion;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Chain of & and | with equal precedence, grouped from the left, each operand required to be
   * BOOL. Example: p & q | r becomes [p][q] AND [r] OR, meaning (p & q) | r. Both operands are
   * always evaluated, since no jumps are emitted.
   */
  static final public AtribExp expresion() throws ParseException {
    AtribExp r;
                            Boolean typeOk = true;
                            AtribExp myExp;
                            AtribExp prevExp;
    r = relacion();
                            myExp = r;
                            prevExp = r;
    label_6:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 48:
      case 49:{
        ;
        break;
        }
      default:
        jj_la1[15] = jj_gen;
        break label_6;
      }
      Token opLogic;
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tAND:{
        opLogic = jj_consume_token(tAND);
        break;
        }
      case tOR:{
        opLogic = jj_consume_token(tOR);
        break;
        }
      default:
        jj_la1[16] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      r = relacion();
                            typeOk &= typeEqual(Symbol.Types.BOOL, Arrays.asList(prevExp.type, r.type), String.format("Los operandos para el operador \"%s\" deben ser de tipo BOOL. Recibido %s %s.", opLogic.image, prevExp.type, r.type));
                            prevExp = AtribExp.copy(r);
                            myExp.code.addBlock(r.code);
              switch (opLogic.image) {
                case "&": myExp.code.addInst(PCodeInstruction.OpCode.AND); break;
                case "|": myExp.code.addInst(PCodeInstruction.OpCode.OR); break;
                default: break;
              }
    }
                            if (!typeOk)
                              {if (true) return new AtribExp();}
                            else if (prevExp != myExp)
                              myExp.isConst = false;
                            {if (true) return myExp;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Parses expressions back to back for as long as the next token can start one, with no
   * separator, and discards every result.
   */
  static final public void lista_una_o_mas_exps() throws ParseException {
    label_7:
    while (true) {
      expresion();
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 13:
      case 14:
      case 26:
      case 27:
      case 31:
      case 32:
      case 33:
      case 41:
      case 43:
      case 44:
      case 50:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[17] = jj_gen;
        break label_7;
      }
    }
  }

  /**
   * Returns the operator token itself so that termino can choose the opcode from its image.
   */
  static final public Token operador_multiplicativo() throws ParseException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tTIMES:{
      Token tk = jj_consume_token(tTIMES);
                                 {if (true) return tk;}
      break;
      }
    case tDIVIDE:{
      Token tk = jj_consume_token(tDIVIDE);
                                   {if (true) return tk;}
      break;
      }
    case tMOD:{
      Token tk = jj_consume_token(tMOD);
                                 {if (true) return tk;}
      break;
      }
    default:
      jj_la1[18] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Returns the matched token so that relacion can select both the type rule and the opcode from
   * its image.
   */
  static final public Token operador_relacional() throws ParseException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tGT:{
      Token tk = jj_consume_token(tGT);
                                 {if (true) return tk;}
      break;
      }
    case tGE:{
      Token tk = jj_consume_token(tGE);
                                  {if (true) return tk;}
      break;
      }
    case tLT:{
      Token tk = jj_consume_token(tLT);
                                 {if (true) return tk;}
      break;
      }
    case tLE:{
      Token tk = jj_consume_token(tLE);
                                 {if (true) return tk;}
      break;
      }
    case tEQUAL:{
      Token tk = jj_consume_token(tEQUAL);
                                  {if (true) return tk;}
      break;
      }
    case tNOTEQUAL:{
      Token tk = jj_consume_token(tNOTEQUAL);
                                  {if (true) return tk;}
      break;
      }
    default:
      jj_la1[19] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * One or more subprogram declarations: a leading scalar type keyword starts a function and an
   * identifier starts a procedure. Their code blocks are concatenated in source order, and the
   * loop continues while the next token can start another declaration.
   */
  static final public CodeBlock declaracion_proc_func() throws ParseException {
    CodeBlock declBlock = new CodeBlock();
    CodeBlock cb1 = new CodeBlock();
    label_8:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tINTEGER:
      case tCHARACTER:
      case tBOOLEAN:{
        cb1 = declaracion_func();
                            declBlock.addBlock(cb1);
        break;
        }
      case tIDENTIFICADOR:{
        cb1 = declaracion_proc();
                            declBlock.addBlock(cb1);
        break;
        }
      default:
        jj_la1[20] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 16:
      case 17:
      case 18:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[21] = jj_gen;
        break label_8;
      }
    }
    {if (true) return declBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Procedure declaration: name and optional parameter groups, then insertProcedure declares the
   * name with a fresh label and opens the scope before locals and the body are parsed, so the body
   * can call the procedure recursively. Code for nested declarations is added to pcodeInst_proc
   * before this procedure's label, which puts nested bodies ahead of the outer entry point.
   */
  static final public CodeBlock declaracion_proc() throws ParseException {
                            ArrayList<Symbol> parList = new ArrayList<>();
                            CodeBlock pcodeInst_proc = new CodeBlock();
                            CodeBlock pcodeDecl_proc = new CodeBlock();
                            CodeBlock cb1 = new CodeBlock();
    Token procID = jj_consume_token(tIDENTIFICADOR);
    jj_consume_token(tOPENING_PARENTHESIS);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 16:
    case 17:
    case 18:{
      parList = parametros_declaraciones();
      break;
      }
    default:
      jj_la1[22] = jj_gen;
      ;
    }
    jj_consume_token(tCLOSING_PARENTHESIS);
                            String procLabel = CGUtils.newLabel();
                            insertProcedure(procID, parList, procLabel);
    label_9:
    while (true) {
      // Three-token lookahead separates local variable declarations from nested function
      // declarations, since both begin with a type keyword.
      if (jj_2_6(3)) {
        ;
      } else {
        break label_9;
      }
      declaracionVariables();
    }
    label_10:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 16:
      case 17:
      case 18:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[23] = jj_gen;
        break label_10;
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tINTEGER:
      case tCHARACTER:
      case tBOOLEAN:{
        pcodeInst_proc.addBlock(declaracion_func());
        break;
        }
      case tIDENTIFICADOR:{
        pcodeInst_proc.addBlock(declaracion_proc());
        break;
        }
      default:
        jj_la1[24] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    jj_consume_token(tBEGGINING);
    label_11:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
      case 19:
      case 22:
      case 29:
      case 30:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[25] = jj_gen;
        break label_11;
      }
      cb1 = instruccion();
                            pcodeDecl_proc.addBlock(cb1);
    }
    jj_consume_token(tEND);
                            pcodeInst_proc.addLabel(procLabel);
                            // Prologue: the caller pushed the arguments first to last, so the last
                            // one is on top. Parameters are therefore stored from last to first;
                            // for scalars and REF parameters, SRF pushes the slot address above
                            // the argument and ASGI stores the argument there.
                            for (int i = parList.size() - 1; i >= 0; i--)
                            {
                              Symbol par = parList.get(i);
                              pcodeInst_proc.addComment("parameter " + par.name);
                              // By-value array: the loop keeps the current target address on the
                              // stack and uses the slot at the level's current counter as scratch.
                              // Example with cells 5..7 and v0, v1, v2 pushed: v2 goes to 7, the
                              // address drops to 6, which is at least 5, so the loop repeats; v1
                              // goes to 6 and v0 to 5; at 4 the loop ends and POP discards the
                              // address.
                              if (par instanceof SymbolArray && par.parClass != Symbol.ParameterClass.REF)
                              {
                                SymbolArray arr = (SymbolArray) par;
                                String forLabel = CGUtils.newLabel();
                                // Cargar el ultimo valor del array par en la pila.
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, par.offset + arr.maxInd - arr.minInd);
                                // Cargar el valor de las demás; en orden inverso.
                                pcodeInst_proc.addLabel(forLabel);
                                // Guardar en espacio disponible para variables.
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.DUP);
                                // The scratch slot is the level's counter value after the body has
                                // been parsed, so it lies beyond every parameter and local
                                // allocated so far.
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, CGUtils.memorySpaces[st.level]);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.ASGI);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.ASGI);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, CGUtils.memorySpaces[st.level]);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.DRF);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.STC, 1);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.SBT);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.DUP);
                                // Volver atrás si quedan más valores
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, par.offset);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.GTE);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.JMT, forLabel);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.POP);
                              } else
                              {
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, par.offset);
                                pcodeInst_proc.addInst(PCodeInstruction.OpCode.ASGI);
                              }
                            }
                            pcodeInst_proc.addComment("inicio procedimiento " + procID.image);
                            pcodeInst_proc.addBlock(pcodeDecl_proc);
                            // CSF ends the procedure's code; the body runs between the prologue
                            // and this instruction.
                            pcodeInst_proc.addInst(PCodeInstruction.OpCode.CSF);
                            pcodeInst_proc.addComment("fin procedimiento " + procID.image);
                            // Closes the scope opened by insertProcedure, dropping the parameters
                            // and locals from lookup. The level's slot counter is not reset here,
                            // so a later subprogram at the same level continues numbering from
                            // where this one stopped.
                            st.removeBlock();
                            {if (true) return pcodeInst_proc;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Same structure as declaracion_proc, with a scalar return type first. insertFunction has
   * reserved the return slot in the enclosing level. Before CSF the body's code is followed by SRF
   * 0 to that offset and DRF, which leaves the stored return value on the stack.
   */
  static final public CodeBlock declaracion_func() throws ParseException {
                            ArrayList<Symbol> parList = new ArrayList<>();
                            CodeBlock pcodeInst_Func = new CodeBlock();
                            CodeBlock pcodeDecl_Func = new CodeBlock();
                            CodeBlock cb1 = new CodeBlock();
                            AtribTipo atrTipo;
					                  Token funcID;
					                  SymbolFunction symbolFunction;
    atrTipo = tipoEscalar();
    funcID = jj_consume_token(tIDENTIFICADOR);
    jj_consume_token(tOPENING_PARENTHESIS);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 16:
    case 17:
    case 18:{
      parList = parametros_declaraciones();
      break;
      }
    default:
      jj_la1[26] = jj_gen;
      ;
    }
    jj_consume_token(tCLOSING_PARENTHESIS);
                  String funcLabel = CGUtils.newLabel();
                  symbolFunction = insertFunction(funcID, parList, atrTipo, funcLabel);
    label_12:
    while (true) {
      // As for procedures, three-token lookahead separates local variable declarations from nested
      // function declarations.
      if (jj_2_7(3)) {
        ;
      } else {
        break label_12;
      }
      declaracionVariables();
    }
    label_13:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 16:
      case 17:
      case 18:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[27] = jj_gen;
        break label_13;
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tINTEGER:
      case tCHARACTER:
      case tBOOLEAN:{
        pcodeInst_Func.addBlock(declaracion_func());
        break;
        }
      case tIDENTIFICADOR:{
        pcodeInst_Func.addBlock(declaracion_proc());
        break;
        }
      default:
        jj_la1[28] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    jj_consume_token(tBEGGINING);
    label_14:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
      case 19:
      case 22:
      case 29:
      case 30:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[29] = jj_gen;
        break label_14;
      }
      cb1 = instruccion();
                  pcodeDecl_Func.addBlock(cb1);
    }
    jj_consume_token(tEND);
                  pcodeInst_Func.addLabel(funcLabel);
                  // Same reverse-order parameter unpacking as in declaracion_proc: scalars and REF
                  // parameters are stored with SRF and ASGI, and by-value arrays with the
                  // scratch-slot loop that walks the address from the last cell down to the first.
                  for (int i = parList.size() - 1; i >= 0; i--)
                  {
                    Symbol par = parList.get(i);
                    pcodeInst_Func.addComment("parameter " + par.name);
                    if (par instanceof SymbolArray && par.parClass != Symbol.ParameterClass.REF)
                    {
                      SymbolArray arr = (SymbolArray) par;
                      String forLabel = CGUtils.newLabel();
                      // Cargar el ultimo valor del array par en la pila.
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, par.offset + arr.maxInd - arr.minInd);
                      // Cargar el valor de las demás; en orden inverso.
                      pcodeInst_Func.addLabel(forLabel);
                      // Guardar en espacio disponible para variables.
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.DUP);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, CGUtils.memorySpaces[st.level]);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.ASGI);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.ASGI);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, CGUtils.memorySpaces[st.level]);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.DRF);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.STC, 1);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.SBT);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.DUP);
                      // Volver atrás si quedan más valores
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, par.offset);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.GTE);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.JMT, forLabel);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.POP);
                    } else
                    {
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.SRF, st.level - par.nivel, par.offset);
                      pcodeInst_Func.addInst(PCodeInstruction.OpCode.ASGI);
                    }
                  }
                  pcodeInst_Func.addComment("inicio procedimiento " + funcID.image);
                  pcodeInst_Func.addBlock(pcodeDecl_Func);
                  // Level distance 0 with the function's own offset; this load, not the CSF, is
                  // what leaves the result on the stack for the caller.
                  pcodeInst_Func.addInst(PCodeInstruction.OpCode.SRF, 0, symbolFunction.offset);
                  pcodeInst_Func.addInst(PCodeInstruction.OpCode.DRF);
                  pcodeInst_Func.addInst(PCodeInstruction.OpCode.CSF);
                  pcodeInst_Func.addComment("fin procedimiento " + funcID.image);
                  st.removeBlock();
                  {if (true) return pcodeInst_Func;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Call used as a statement and ended by a semicolon. After checkParameters, arguments are pushed
   * the same way as in primario: REF parameters by address after pop, by-value arrays through
   * codeVal, everything else through its value code. An unknown name returns an empty block after
   * the message.
   */
  static final public CodeBlock llamar_funcion() throws ParseException {
                      ArrayList<AtribExp> parList = new ArrayList<>();
                      CodeBlock pcodeInst = new CodeBlock();
    Token funcProcID = jj_consume_token(tIDENTIFICADOR);
    jj_consume_token(tOPENING_PARENTHESIS);
    parList = parametros_llamada_funcion();
      checkParameters(funcProcID, parList);
    jj_consume_token(tCLOSING_PARENTHESIS);
    jj_consume_token(tSEMICOLON);
                  Symbol entry;
                  try
                  {
                    entry = st.getSymbol(funcProcID.image);
                  } catch (SymbolNotFoundException e)
                  {
                    printError(String.format("Función \"%s\" no encontrada en la tabla de símbolos.", funcProcID.image));
                    {if (true) return new CodeBlock();}
                  }
                  pcodeInst.addComment("call " + funcProcID.image);
                  if (entry instanceof SymbolFunction)
                  {
                    SymbolFunction entryFunc = (SymbolFunction) entry;
                    for (int i = 0; i < parList.size() && i < entryFunc.parList.size(); i++) {
                      // Si es por referencia, solo la dirección de memoria.
                      if (entryFunc.parList.get(i).parClass == Symbol.ParameterClass.REF) {
                        parList.get(i).code.pop();
                        pcodeInst.addBlock(parList.get(i).code);
                      } else if (entryFunc.parList.get(i).type == Symbol.Types.ARRAY){
                        pcodeInst.addBlock(parList.get(i).codeVal);
                      } else {
                        pcodeInst.addBlock(parList.get(i).code);
                      }
                    }
                    // For a function the level argument is the static-level distance plus one, the
                    // same as in primario.
                    pcodeInst.addOSFInst(CGUtils.memorySpaces[st.level], st.level-entry.nivel+1, entryFunc.label);
                  }
                  if (entry instanceof SymbolProcedure)
                  {
                    SymbolProcedure entryProc = (SymbolProcedure) entry;
                    for (int i = 0; i < parList.size() && i < entryProc.parList.size(); i++) {
                      // Si es por referencia, solo la dirección de memoria.
                      if (entryProc.parList.get(i).parClass == Symbol.ParameterClass.REF) {
                        parList.get(i).code.pop();
                        pcodeInst.addBlock(parList.get(i).code);
                      } else if (entryProc.parList.get(i).type == Symbol.Types.ARRAY){
                        pcodeInst.addBlock(parList.get(i).codeVal);
                      } else {
                        pcodeInst.addBlock(parList.get(i).code);
                      }
                    }
                    // For a procedure the level argument is the static-level distance itself, with
                    // no plus one.
                    pcodeInst.addOSFInst(CGUtils.memorySpaces[st.level], st.level-entry.nivel, entryProc.label);
                  }
                  // A DRF is appended after a function call made as a statement; procedure calls
                  // get nothing after the OSF.
                  if (entry instanceof SymbolFunction)
                    pcodeInst.addInst(PCodeInstruction.OpCode.DRF);
                  {if (true) return pcodeInst;}
    throw new Error("Missing return statement in function");
  }

  static final public ArrayList<AtribExp> parametros_llamada_funcion() throws ParseException {
                      ArrayList<AtribExp> parList = new ArrayList<>();
                      AtribExp exp = null;
    // The first argument is optional, recognised from the expression-start token set, so "f()"
    // yields an empty list; every further argument must follow a comma.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 13:
    case 14:
    case 26:
    case 27:
    case 31:
    case 32:
    case 33:
    case 41:
    case 43:
    case 44:
    case 50:
    case 58:{
      exp = expresion();
      break;
      }
    default:
      jj_la1[30] = jj_gen;
      ;
    }
              if (exp != null)
                parList.add(exp);
    label_15:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tCOMA:{
        ;
        break;
        }
      default:
        jj_la1[31] = jj_gen;
        break label_15;
      }
      jj_consume_token(tCOMA);
      exp = expresion();
              if (exp != null)
                parList.add(exp);
    }
      {if (true) return parList;}
    throw new Error("Missing return statement in function");
  }

  /**
   * One or more groups separated by ';', each "type [ref] names". The ref marker applies to every
   * name of its group and is cleared before the next group. Example: "integer ref a, b; boolean c"
   * gives a and b as REF INT and c as VAL BOOL. Array parameters get bounds 0..size-1, the same as
   * declared arrays.
   */
  static final public ArrayList<Symbol> parametros_declaraciones() throws ParseException {
    boolean refPar = false;
                        ArrayList<Symbol> parList = new ArrayList<>();
                        AtribTipo atrTipo;
    atrTipo = tipo();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tREF:{
      jj_consume_token(tREF);
                  refPar = true;
      break;
      }
    default:
      jj_la1[32] = jj_gen;
      ;
    }
    for (String id : listaIDs()) {
                        Symbol symbolPar = null;
                        if (atrTipo.isArray) {
                          symbolPar = new SymbolArray(id, 0, atrTipo.size-1, atrTipo.type, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL);
                        } else {
                          switch (atrTipo.type) {
                            case INT: symbolPar = new SymbolInt(id, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL); break;
                            case BOOL: symbolPar = new SymbolBool(id, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL); break;
                            case CHAR: symbolPar = new SymbolChar(id, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL); break;
                            default:
                              printError("Tipo no válido.");
                          }
                        }
                        parList.add(symbolPar);
    }
                        // Clearing refPar here is what stops a ref marker from carrying over into
                        // the next group.
                        refPar = false;
    label_16:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tSEMICOLON:{
        ;
        break;
        }
      default:
        jj_la1[33] = jj_gen;
        break label_16;
      }
      jj_consume_token(tSEMICOLON);
      atrTipo = tipo();
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tREF:{
        jj_consume_token(tREF);
                  refPar = true;
        break;
        }
      default:
        jj_la1[34] = jj_gen;
        ;
      }
      for (String id : listaIDs()) {
                        Symbol symbolPar = null;
                        if (atrTipo.isArray) {
                          symbolPar = new SymbolArray(id, 0, atrTipo.size-1, atrTipo.type, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL);
                        } else {
                          switch (atrTipo.type) {
                            case INT: symbolPar = new SymbolInt(id, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL); break;
                            case BOOL: symbolPar = new SymbolBool(id, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL); break;
                            case CHAR: symbolPar = new SymbolChar(id, refPar?Symbol.ParameterClass.REF:Symbol.ParameterClass.VAL); break;
                            default:
                              System.out.println("Tipo no válido.");
                          }
                        }
                        parList.add(symbolPar);
    }
                        refPar = false;
    }
      {if (true) return parList;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Dispatches on the next token. Read and write statements and entAcar/carAent calls each require
   * a trailing semicolon; entAcar and carAent used as statements produce no code. Two-token
   * lookahead then tests for a call (identifier and '(') before an assignment (identifier followed
   * by '[' or the assignment token), followed by selection, iteration and nested declarations.
   */
  static final public CodeBlock instruccion() throws ParseException {
                            CodeBlock insCodeBlock = new CodeBlock();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tESCRIBIR_LIN:{
      insCodeBlock = escribir_linea();
      jj_consume_token(tSEMICOLON);
      break;
      }
    case tESCRIBIR:{
      insCodeBlock = escribir();
      jj_consume_token(tSEMICOLON);
      break;
      }
    case tLEER_LIN:{
      insCodeBlock = leer_linea();
      jj_consume_token(tSEMICOLON);
      break;
      }
    case tLEER:{
      insCodeBlock = leer();
      jj_consume_token(tSEMICOLON);
      break;
      }
    case tENTACAR:{
      entAcar();
      jj_consume_token(tSEMICOLON);
      break;
      }
    case tCARAENT:{
      carAent();
      jj_consume_token(tSEMICOLON);
      break;
      }
    default:
      jj_la1[36] = jj_gen;
      if (jj_2_8(2)) {
        insCodeBlock = llamar_funcion();
      } else if (jj_2_9(2)) {
        insCodeBlock = asignacionVariable();
      } else {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case tSELECTION:{
          insCodeBlock = seleccion();
          break;
          }
        case tITERATION:{
          insCodeBlock = bucle();
          break;
          }
        default:
          jj_la1[37] = jj_gen;
          if (jj_2_10(2)) {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case tINTEGER:
            case tCHARACTER:
            case tBOOLEAN:{
              // A nested function's code sits inside the statement stream, so a JMP to skipLabel
              // is placed before it; sequential execution jumps over the body instead of running
              // it.
              CodeBlock funcCode = declaracion_func();
              String skipLabel = CGUtils.newLabel();
              insCodeBlock.addInst(PCodeInstruction.OpCode.JMP, skipLabel);
              insCodeBlock.addBlock(funcCode);
              insCodeBlock.addLabel(skipLabel);
              break;
              }
            case tIDENTIFICADOR:{
              declaracion_proc();
              break;
              }
            default:
              jj_la1[35] = jj_gen;
              jj_consume_token(-1);
              throw new ParseException();
            }
          } else {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case tABANDONAR:{
              jj_consume_token(tABANDONAR);
            jj_consume_token(tSEMICOLON);
                    // The leave statement emits LVP 0 and the do-nothing statement emits NOP 0;
                    // both consume their keyword and a semicolon.
                    insCodeBlock.addInst(PCodeInstruction.OpCode.LVP, 0);
              break;
              }
            case tNADA:{
              jj_consume_token(tNADA);
            jj_consume_token(tSEMICOLON);
                    insCodeBlock.addInst(PCodeInstruction.OpCode.NOP, 0);
              break;
              }
            default:
              jj_la1[38] = jj_gen;
              jj_consume_token(-1);
              throw new ParseException();
            }
          }
        }
      }
    }
    {if (true) return insCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * The condition is parsed immediately after the keyword, with no separator, followed by
   * statements up to the end-of-iteration keyword. bucleGenerarCodigo then lays out the
   * test-at-bottom loop; the condition's type is not checked.
   */
  static final public CodeBlock bucle() throws ParseException {
                      AtribExp condBucle;
                      CodeBlock instructions = new CodeBlock();
                      CodeBlock insCodeBlock;
                      CodeBlock bucleCodeBlock = new CodeBlock();
    jj_consume_token(tITERATION);
      condBucle = expresion();
    label_17:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
      case 19:
      case 22:
      case 29:
      case 30:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[39] = jj_gen;
        break label_17;
      }
      instructions = instruccion();
            bucleCodeBlock.addBlock(instructions);
    }
    jj_consume_token(tEND_ITERATION);
            insCodeBlock = bucleGenerarCodigo(condBucle, bucleCodeBlock);
      {if (true) return insCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * One or more "case condition: statements" entries, then an optional "otherwise: statements".
   * The otherwise block is appended last to z_instrs, so for i below z_conds.size() each condition
   * lines up with its own body. Example: two cases plus otherwise give 2 conditions and 3 blocks.
   */
  static final public CodeBlock seleccion() throws ParseException {
                      CodeBlock instruccion_select = new CodeBlock();
                      ArrayList<AtribExp> z_conds = new ArrayList<AtribExp>();
                      ArrayList<CodeBlock> z_instrs = new ArrayList<CodeBlock>();
                      AtribExp auxCond = null;
                      CodeBlock auxInstr = null;
                      boolean isOtherwise = false;
    jj_consume_token(tSELECTION);
    label_18:
    while (true) {
      jj_consume_token(tCASE);
      auxCond = expresion();
            z_conds.add(auxCond);
      jj_consume_token(tCOLON);
      auxInstr = instrSelect();
            z_instrs.add(auxInstr);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tCASE:{
        ;
        break;
        }
      default:
        jj_la1[40] = jj_gen;
        break label_18;
      }
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tOTHERWISE:{
      jj_consume_token(tOTHERWISE);
      jj_consume_token(tCOLON);
      auxInstr = instrSelect();
            z_instrs.add(auxInstr);
            isOtherwise = true;
      break;
      }
    default:
      jj_la1[41] = jj_gen;
      ;
    }
    jj_consume_token(tEND_SELECTION);
      instruccion_select.addComment("inicio select");
      String selectLabel = CGUtils.newLabel();
      // Per case: condition, JMF to the next case, body, JMP to the common end label. Conditions
      // are tried in order and only the first true case runs. If none is true and there is no
      // otherwise, execution reaches the end label having done nothing.
      for (int i = 0; i < z_conds.size(); i++)
      {
        String endElseIf = CGUtils.newLabel();
        instruccion_select.addBlock(z_conds.get(i).code);
        instruccion_select.addInst(PCodeInstruction.OpCode.JMF, endElseIf);
        instruccion_select.addBlock(z_instrs.get(i));
        instruccion_select.addInst(PCodeInstruction.OpCode.JMP, selectLabel);
        instruccion_select.addLabel(endElseIf);
      }
      if (isOtherwise)
      {
        instruccion_select.addComment("otherwise");
        instruccion_select.addBlock(z_instrs.get(z_instrs.size() - 1));
      }
      instruccion_select.addLabel(selectLabel);
      instruccion_select.addComment("fin select");
      {if (true) return instruccion_select;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Collects statements until a token outside the statement-start set appears, such as the next
   * case, otherwise or the end keyword; an empty case body yields an empty block.
   */
  static final public CodeBlock instrSelect() throws ParseException {
                      CodeBlock instrCodeBlock = new CodeBlock();
                      CodeBlock instructions;
    label_19:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
      case 19:
      case 22:
      case 29:
      case 30:
      case 58:{
        ;
        break;
        }
      default:
        jj_la1[42] = jj_gen;
        break label_19;
      }
      instructions = instruccion();
            instrCodeBlock.addBlock(instructions);
    }
      {if (true) return instrCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Arguments are optional. Each argument's code is followed by write instructions chosen by type:
   * one WRT 0 per instruction for STRING, which equals its byte count because primario emits one
   * STC per byte; WRT 0 for CHAR; WRT 1 for INT and BOOL. Other types get their code but no WRT. A
   * newline character is written at the end.
   */
  static final public CodeBlock escribir_linea() throws ParseException {
                      ArrayList<AtribExp> parList = new ArrayList<>();
                      CodeBlock myCodeBlock = new CodeBlock();
    jj_consume_token(tESCRIBIR_LIN);
    jj_consume_token(tOPENING_PARENTHESIS);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 13:
    case 14:
    case 26:
    case 27:
    case 31:
    case 32:
    case 33:
    case 41:
    case 43:
    case 44:
    case 50:
    case 58:{
      parList = escribir_params();
      break;
      }
    default:
      jj_la1[43] = jj_gen;
      ;
    }
    jj_consume_token(tCLOSING_PARENTHESIS);
              myCodeBlock.addComment("Comienzo escribir línea");
              for (AtribExp exp : parList) {
                // Añadir el código que deja el valor en la cima de la pila, en el mismo orden original.
                myCodeBlock.addBlock(exp.code);
                if (exp.type == Symbol.Types.STRING) {
                  for (int i = 0; i < exp.code.getNumInstructions(); i++)
                    myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 0);
                } else if (exp.type == Symbol.Types.CHAR) {
                  myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 0);
                } else if (exp.type == Symbol.Types.INT || exp.type == Symbol.Types.BOOL) {
                  myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 1);
                }
              }
              myCodeBlock.addInst(PCodeInstruction.OpCode.STC, '\n');
              myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 0);
              myCodeBlock.addComment("Fin escribir línea");
              {if (true) return myCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Same per-argument writing as escribir_linea, but at least one argument is required and no
   * newline is added.
   */
  static final public CodeBlock escribir() throws ParseException {
                      ArrayList<AtribExp> parList = new ArrayList<>();
                      CodeBlock myCodeBlock = new CodeBlock();
    jj_consume_token(tESCRIBIR);
    jj_consume_token(tOPENING_PARENTHESIS);
    parList = escribir_params();
    jj_consume_token(tCLOSING_PARENTHESIS);
                      myCodeBlock.addComment("Comienzo escribir");
              for (AtribExp exp : parList) {
                // Añadir el código que deja el valor en la cima de la pila, en el mismo orden original.
                myCodeBlock.addBlock(exp.code);
                if (exp.type == Symbol.Types.STRING) {
                  for (int i = 0; i < exp.code.getNumInstructions(); i++)
                    myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 0);
                } else if (exp.type == Symbol.Types.CHAR) {
                  myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 0);
                } else if (exp.type == Symbol.Types.INT || exp.type == Symbol.Types.BOOL) {
                  myCodeBlock.addInst(PCodeInstruction.OpCode.WRT, 1);
                }
              }
              myCodeBlock.addComment("Fin escribir");
                      {if (true) return myCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Arrays, procedures and undefined expressions are reported, but every expression is still added
   * to the list, so the write productions also receive code for rejected arguments.
   */
  static final public ArrayList<AtribExp> escribir_params() throws ParseException {
                      ArrayList<AtribExp> parList = new ArrayList<>();
                      AtribExp exp;
    exp = expresion();
            typeNotEqual(Arrays.asList(Symbol.Types.ARRAY, Symbol.Types.PROCEDURE, Symbol.Types.UNDEFINED), exp.type, String.format("No se puede escribir tipo de dato \"%s\"", exp.type));
            parList.add(exp);
    label_20:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case tCOMA:{
        ;
        break;
        }
      default:
        jj_la1[44] = jj_gen;
        break label_20;
      }
      jj_consume_token(tCOMA);
      exp = expresion();
                typeNotEqual(Arrays.asList(Symbol.Types.ARRAY, Symbol.Types.PROCEDURE, Symbol.Types.UNDEFINED), exp.type, String.format("No se puede escribir tipo de dato \"%s\"", exp.type));
              parList.add(exp);
    }
                  {if (true) return parList;}
    throw new Error("Missing return statement in function");
  }

  /**
   * The variable list is optional. Each name gets SRF to its slot, a DRF when it is a REF
   * parameter so the read lands in the caller's variable, then RD with mode 0 for CHAR and 1 for
   * every other type. The type check runs first, yet code is still emitted for names it rejected.
   */
  static final public CodeBlock leer_linea() throws ParseException {
                      ArrayList<String> idList = new ArrayList<>();
                      CodeBlock myCodeBlock = new CodeBlock();
    jj_consume_token(tLEER_LIN);
    jj_consume_token(tOPENING_PARENTHESIS);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case tIDENTIFICADOR:{
      idList = listaIDs();
                      typeNotEqual(Arrays.asList(Symbol.Types.ARRAY, Symbol.Types.PROCEDURE, Symbol.Types.UNDEFINED, Symbol.Types.PROCEDURE), idList);
                      for (String id : idList)
                      {
                        try
                        {
                          Symbol entry = st.getSymbol(id);
                          myCodeBlock.addComment("Comienzo leer");
                          myCodeBlock.addInst(PCodeInstruction.OpCode.SRF, st.level - entry.nivel, entry.offset);
                          int leer = entry.type == Symbol.Types.CHAR ? 0 : 1;
                          // Si es por referencia, cargar la dirección de memoria.
                          if (entry.parClass == Symbol.ParameterClass.REF)
                            myCodeBlock.addInst(PCodeInstruction.OpCode.DRF);
                          myCodeBlock.addInst(PCodeInstruction.OpCode.RD, leer);
                          myCodeBlock.addComment("Fin leer");
                        }
                        catch (SymbolNotFoundException e)
                        {
                          printError("Variable \"" + id + "\" no encontrada.");
                        }
                      }
      break;
      }
    default:
      jj_la1[45] = jj_gen;
      ;
    }
    jj_consume_token(tCLOSING_PARENTHESIS);
                      {if (true) return myCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Same code as leer_linea, but at least one variable is required inside the parentheses.
   */
  static final public CodeBlock leer() throws ParseException {
                      ArrayList<String> idList = new ArrayList<>();
                      CodeBlock myCodeBlock = new CodeBlock();
    jj_consume_token(tLEER);
    jj_consume_token(tOPENING_PARENTHESIS);
    idList = listaIDs();
                      typeNotEqual(Arrays.asList(Symbol.Types.ARRAY, Symbol.Types.PROCEDURE, Symbol.Types.UNDEFINED, Symbol.Types.PROCEDURE), idList);
                      for (String id : idList)
                      {
                        try
                        {
                          Symbol entry = st.getSymbol(id);
                          myCodeBlock.addComment("Comienzo leer línea");
                          myCodeBlock.addInst(PCodeInstruction.OpCode.SRF, st.level - entry.nivel, entry.offset);
                          int leer = entry.type == Symbol.Types.CHAR ? 0 : 1;
                          // Si es por referencia, cargar la dirección de memoria.
                          if (entry.parClass == Symbol.ParameterClass.REF)
                            myCodeBlock.addInst(PCodeInstruction.OpCode.DRF);
                          myCodeBlock.addInst(PCodeInstruction.OpCode.RD, leer);
                          myCodeBlock.addComment("Fin leer línea");
                        }
                        catch (SymbolNotFoundException e)
                        {
                          printError("Variable \"" + id + "\" no encontrada.");
                        }
                      }
    jj_consume_token(tCLOSING_PARENTHESIS);
                      {if (true) return myCodeBlock;}
    throw new Error("Missing return statement in function");
  }

  /**
   * No conversion instruction is emitted: an INT expression is simply retyped as CHAR and its
   * value is used as the character code, so entAcar(65) keeps the code STC 65 with type CHAR. The
   * result is marked constant, so checkParameters rejects it for REF parameters.
   */
  static final public AtribExp entAcar() throws ParseException {
                            Boolean typeOk = true;
    jj_consume_token(tENTACAR);
    jj_consume_token(tOPENING_PARENTHESIS);
    AtribExp exp = expresionSimple();
    jj_consume_token(tCLOSING_PARENTHESIS);
            typeOk &= typeEqual(Symbol.Types.INT, exp.type, String.format("Tipo incorrecto. Se esperaba INT pero se encontró %s.", exp.type));
              if (!typeOk)
              {
                {if (true) return new AtribExp();}
              } else
              {
                exp.type = Symbol.Types.CHAR;
                exp.isConst = true;
                {if (true) return exp;}
              }
    throw new Error("Missing return statement in function");
  }

  /**
   * The argument is a single primario, so an operator expression only works when its caller puts
   * parentheses around a primary form that primario accepts. A CHAR operand is retyped to INT with
   * no instruction added, and the result is marked constant.
   */
  static final public AtribExp carAent() throws ParseException {
                            Boolean typeOk = true;
    jj_consume_token(tCARAENT);
    jj_consume_token(tOPENING_PARENTHESIS);
    AtribExp exp = primario();
    jj_consume_token(tCLOSING_PARENTHESIS);
                      typeOk &= typeEqual(Symbol.Types.CHAR, exp.type, String.format("Tipo incorrecto. Se esperaba CHAR pero se encontró %s.", exp.type));
                      if (!typeOk)
                      {
                        {if (true) return new AtribExp();}
                      } else
                      {
                        exp.type = Symbol.Types.INT;
                        exp.isConst = true;
                        {if (true) return exp;}
                      }
    throw new Error("Missing return statement in function");
  }

  /**
   * Syntactic lookahead: jj_la is set to the token budget and the scan starts at the current
   * token. jj_3_1 returns true on a mismatch, hence the negation. LookaheadSuccess, thrown once
   * the budget runs out with everything matching, also counts as success. jj_save records the
   * attempt so error reporting can replay it.
   */
  static private boolean jj_2_1(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_1(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(0, xla); }
  }

  /**
   * Budget 2: array type, meaning a scalar keyword followed by '[' and then the start of a term.
   */
  static private boolean jj_2_2(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_2(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(1, xla); }
  }

  /**
   * Budget 2: function call inside an expression, meaning an identifier followed by '('.
   */
  static private boolean jj_2_3(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_3(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(2, xla); }
  }

  /**
   * Budget 2: indexed array read, meaning an identifier followed by '['.
   */
  static private boolean jj_2_4(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_4(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(3, xla); }
  }

  /**
   * Budget 2: continue an additive chain only when '+' or '-' is followed by something that can
   * start a term.
   */
  static private boolean jj_2_5(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_5(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(4, xla); }
  }

  /**
   * Budget 3 at procedure level: a local variable declaration ahead, as opposed to a nested
   * function.
   */
  static private boolean jj_2_6(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_6(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(5, xla); }
  }

  /**
   * Budget 3 at function level: same variable-declaration test as jj_2_6.
   */
  static private boolean jj_2_7(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_7(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(6, xla); }
  }

  /**
   * Budget 2: call statement, meaning an identifier followed by '('.
   */
  static private boolean jj_2_8(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_8(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(7, xla); }
  }

  /**
   * Budget 2: assignment, meaning an identifier followed by '[' or the assignment token.
   */
  static private boolean jj_2_9(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_9(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(8, xla); }
  }

  /**
   * Budget 2: nested procedure (identifier and '(') or nested function (scalar keyword and
   * identifier) inside a statement list.
   */
  static private boolean jj_2_10(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_10(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(9, xla); }
  }

  static private boolean jj_3R_45()
 {
    if (jj_scan_token(tCHARACTER)) return true;
    return false;
  }

  /**
   * Tries each scalar keyword in turn, resetting jj_scanpos to the saved position before every
   * retry; it returns true, meaning failure, only when all three alternatives mismatch.
   */
  static private boolean jj_3R_42()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_44()) {
    jj_scanpos = xsp;
    if (jj_3R_45()) {
    jj_scanpos = xsp;
    if (jj_3R_46()) return true;
    }
    }
    return false;
  }

  static private boolean jj_3R_44()
 {
    if (jj_scan_token(tINTEGER)) return true;
    return false;
  }

  static private boolean jj_3R_37()
 {
    if (jj_3R_42()) return true;
    return false;
  }

  static private boolean jj_3R_51()
 {
    if (jj_scan_token(tCONSTANT)) return true;
    return false;
  }

  static private boolean jj_3_3()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    if (jj_scan_token(tOPENING_PARENTHESIS)) return true;
    return false;
  }

  static private boolean jj_3R_35()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    if (jj_scan_token(tOPENING_PARENTHESIS)) return true;
    return false;
  }

  static private boolean jj_3R_49()
 {
    if (jj_3R_57()) return true;
    return false;
  }

  static private boolean jj_3_2()
 {
    if (jj_3R_22()) return true;
    return false;
  }

  static private boolean jj_3R_23()
 {
    if (jj_3R_33()) return true;
    return false;
  }

  static private boolean jj_3R_48()
 {
    if (jj_3R_56()) return true;
    return false;
  }

  static private boolean jj_3R_56()
 {
    if (jj_scan_token(tENTACAR)) return true;
    return false;
  }

  /**
   * Type check for a declaration: array type first, then plain scalar, with the scan position
   * restored between the attempts.
   */
  static private boolean jj_3R_28()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3_2()) {
    jj_scanpos = xsp;
    if (jj_3R_37()) return true;
    }
    return false;
  }

  /**
   * Primary alternatives in the same order as primario, each starting from the saved scan
   * position; it fails only when none of them matches.
   */
  static private boolean jj_3R_43()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_48()) {
    jj_scanpos = xsp;
    if (jj_3R_49()) {
    jj_scanpos = xsp;
    if (jj_3_3()) {
    jj_scanpos = xsp;
    if (jj_3_4()) {
    jj_scanpos = xsp;
    if (jj_3R_50()) {
    jj_scanpos = xsp;
    if (jj_3R_51()) {
    jj_scanpos = xsp;
    if (jj_3R_52()) {
    jj_scanpos = xsp;
    if (jj_3R_53()) {
    jj_scanpos = xsp;
    if (jj_3R_54()) {
    jj_scanpos = xsp;
    if (jj_3R_55()) return true;
    }
    }
    }
    }
    }
    }
    }
    }
    }
    return false;
  }

  static private boolean jj_3_7()
 {
    if (jj_3R_21()) return true;
    return false;
  }

  static private boolean jj_3R_36()
 {
    if (jj_3R_42()) return true;
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    return false;
  }

  static private boolean jj_3R_50()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    return false;
  }

  static private boolean jj_3R_27()
 {
    if (jj_3R_36()) return true;
    return false;
  }

  static private boolean jj_3R_34()
 {
    if (jj_scan_token(tOPENING_SQUARE_BRACKET)) return true;
    return false;
  }

  /**
   * The optional bracket is tried once and the scan position restored if it is absent; the
   * assignment token must come next.
   */
  static private boolean jj_3R_25()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_34()) jj_scanpos = xsp;
    if (jj_scan_token(tASSIGN)) return true;
    return false;
  }

  static private boolean jj_3R_41()
 {
    if (jj_3R_43()) return true;
    return false;
  }

  static private boolean jj_3R_40()
 {
    if (jj_scan_token(tOPENING_PARENTHESIS)) return true;
    return false;
  }

  static private boolean jj_3_1()
 {
    if (jj_3R_21()) return true;
    return false;
  }

  static private boolean jj_3R_39()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(tNOT)) {
    jj_scanpos = xsp;
    if (jj_scan_token(tPLUS)) {
    jj_scanpos = xsp;
    if (jj_scan_token(tMINUS)) return true;
    }
    }
    return false;
  }

  static private boolean jj_3R_24()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    if (jj_scan_token(tOPENING_PARENTHESIS)) return true;
    return false;
  }

  /**
   * Start of a factor: an optional prefix operator, then either '(' or a primary form.
   */
  static private boolean jj_3R_33()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_39()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (jj_3R_40()) {
    jj_scanpos = xsp;
    if (jj_3R_41()) return true;
    }
    return false;
  }

  static private boolean jj_3R_26()
 {
    if (jj_3R_35()) return true;
    return false;
  }

  /**
   * Declaration shape: a type, then the identifier scan, then a semicolon. Within a 3-token budget
   * the scan usually ends with LookaheadSuccess before the semicolon is reached.
   */
  static private boolean jj_3R_21()
 {
    if (jj_3R_28()) return true;
    if (jj_3R_29()) return true;
    if (jj_scan_token(tSEMICOLON)) return true;
    return false;
  }

  static private boolean jj_3_5()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(tPLUS)) {
    jj_scanpos = xsp;
    if (jj_scan_token(tMINUS)) return true;
    }
    if (jj_3R_23()) return true;
    return false;
  }

  static private boolean jj_3R_38()
 {
    if (jj_scan_token(tCOMA)) return true;
    return false;
  }

  static private boolean jj_3R_55()
 {
    if (jj_scan_token(tFALSE)) return true;
    return false;
  }

  static private boolean jj_3R_47()
 {
    if (jj_3R_23()) return true;
    return false;
  }

  /**
   * Scans one identifier and then a comma for as long as one follows, restoring the position at
   * the first non-comma.
   */
  static private boolean jj_3R_29()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_38()) { jj_scanpos = xsp; break; }
    }
    return false;
  }

  /**
   * Procedure form first, function form second, from the same saved scan position.
   */
  static private boolean jj_3_10()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_26()) {
    jj_scanpos = xsp;
    if (jj_3R_27()) return true;
    }
    return false;
  }

  static private boolean jj_3_9()
 {
    if (jj_3R_25()) return true;
    return false;
  }

  static private boolean jj_3_8()
 {
    if (jj_3R_24()) return true;
    return false;
  }

  static private boolean jj_3R_54()
 {
    if (jj_scan_token(tTRUE)) return true;
    return false;
  }

  static private boolean jj_3_4()
 {
    if (jj_scan_token(tIDENTIFICADOR)) return true;
    if (jj_scan_token(tOPENING_SQUARE_BRACKET)) return true;
    return false;
  }

  static private boolean jj_3R_32()
 {
    if (jj_scan_token(tINTEGER)) return true;
    return false;
  }

  static private boolean jj_3R_31()
 {
    if (jj_scan_token(tBOOLEAN)) return true;
    return false;
  }

  static private boolean jj_3R_30()
 {
    if (jj_scan_token(tCHARACTER)) return true;
    return false;
  }

  static private boolean jj_3R_57()
 {
    if (jj_scan_token(tCARAENT)) return true;
    return false;
  }

  static private boolean jj_3R_53()
 {
    if (jj_scan_token(tSTRING)) return true;
    return false;
  }

  /**
   * A scalar keyword from any of three alternatives, then '[' and the start of a term.
   */
  static private boolean jj_3R_22()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_30()) {
    jj_scanpos = xsp;
    if (jj_3R_31()) {
    jj_scanpos = xsp;
    if (jj_3R_32()) return true;
    }
    }
    if (jj_scan_token(tOPENING_SQUARE_BRACKET)) return true;
    if (jj_3R_47()) return true;
    return false;
  }

  static private boolean jj_3_6()
 {
    if (jj_3R_21()) return true;
    return false;
  }

  static private boolean jj_3R_52()
 {
    if (jj_scan_token(tCHAR)) return true;
    return false;
  }

  static private boolean jj_3R_46()
 {
    if (jj_scan_token(tBOOLEAN)) return true;
    return false;
  }

  /**
   * Set by the first constructor; any later constructor call prints a message and throws, because
   * all parser state is static.
   */
  static private boolean jj_initialized_once = false;
  /** Generated Token Manager. */
  static public gclTokenManager token_source;
  static SimpleCharStream jj_input_stream;
  /** Current token. */
  static public Token token;
  /** Next token. */
  static public Token jj_nt;
  /**
   * Kind of the next token, or -1 when it has not been fetched since the last consume.
   */
  static private int jj_ntk;
  /**
   * Lookahead cursors: jj_scanpos is the token being examined and jj_lastpos the furthest token
   * fetched in the current lookahead.
   */
  static private Token jj_scanpos, jj_lastpos;
  /**
   * Remaining lookahead budget; jj_scan_token lowers it each time it moves past the furthest token
   * fetched so far.
   */
  static private int jj_la;
  static private boolean jj_lookingAhead = false;
  /**
   * Advances once per consumed token; jj_la1 entries equal to it mark the choice points checked at
   * the current position.
   */
  static private int jj_gen;
  /**
   * One entry for each of the 46 choice points, holding the jj_gen at which the point was last
   * tried without matching.
   */
  static final private int[] jj_la1 = new int[46];
  /**
   * Bit j of jj_la1_0[i] marks token kind j, and bit j of jj_la1_1[i] marks kind 32 + j, as
   * expected at choice point i.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;
  static {
	   jj_la1_init_0();
	   jj_la1_init_1();
	}
	private static void jj_la1_init_0() {
	   jj_la1_0 = new int[] {458752, 1615822336, 458752, 458752, 458752, 0, 0, 24576, -1946157056, 0, 0, -1946132480, 0, 0, 0, 0, 0, -1946132480, 0, 0, 458752, 458752, 458752, 458752, 458752, 1615822336, 458752, 458752, 458752, 1615822336, -1946132480, 0, 32768, 0, 32768, 458752, 32256, 4718592, 1610612736, 1615822336, 2097152, 268435456, 1615822336, -1946132480, 0, 0};
	}
	private static void jj_la1_init_1() {
	   jj_la1_1 = new int[] {67108864, 67108864, 0, 0, 0, 4, 64, 0, 67108867, 268288, 268288, 67109379, 57344, 6144, 33030144, 196608, 196608, 67377667, 57344, 33030144, 67108864, 67108864, 0, 67108864, 67108864, 67108864, 0, 67108864, 67108864, 67108864, 67377667, 4, 0, 8, 0, 67108864, 0, 0, 0, 67108864, 0, 0, 67108864, 67377667, 4, 67108864};
	}
  /**
   * One linked list of saved lookahead attempts for each of the 10 jj_2_N routines.
   */
  static final private JJCalls[] jj_2_rtns = new JJCalls[10];
  /**
   * While true, jj_scan_token records expected-token sequences instead of only matching.
   */
  static private boolean jj_rescan = false;
  /**
   * Counts successful consumes; every 100 of them, stale lookahead records are cleared.
   */
  static private int jj_gc = 0;

  /** Constructor with InputStream. */
  public gcl(java.io.InputStream stream) {
	  this(stream, null);
  }
  /** Constructor with InputStream and supplied encoding */
  public gcl(java.io.InputStream stream, String encoding) {
	 // Because all fields are static, a second construction would reset shared state in the middle
	 // of a run, so it is refused; ReInit is the supported way to start over.
	 if (jj_initialized_once) {
	   System.out.println("ERROR: Second call to constructor of static parser.  ");
	   System.out.println("       You must either use ReInit() or set the JavaCC option STATIC to false");
	   System.out.println("       during parser generation.");
	   throw new Error();
	 }
	 jj_initialized_once = true;
	 try { jj_input_stream = new SimpleCharStream(stream, encoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
	 token_source = new gclTokenManager(jj_input_stream);
	 token = new Token();
	 jj_ntk = -1;
	 jj_gen = 0;
	 // -1 in every choice-point slot means none has been tried yet.
	 for (int i = 0; i < 46; i++) jj_la1[i] = -1;
	 for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Reinitialise. */
  static public void ReInit(java.io.InputStream stream) {
	  ReInit(stream, null);
  }
  /** Reinitialise. */
  static public void ReInit(java.io.InputStream stream, String encoding) {
    // Resets the reader, the token chain, the next-kind cache, jj_gen, the choice-point marks and
    // the lookahead records, which makes the static parser reusable without constructing a new
    // one.
    try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(jj_input_stream);
    token = new Token();
	 jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 46; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Constructor. */
  public gcl(java.io.Reader stream) {
	 // Same guard and setup as the stream constructor, but reading characters directly from the
	 // Reader.
	 if (jj_initialized_once) {
	   System.out.println("ERROR: Second call to constructor of static parser. ");
	   System.out.println("       You must either use ReInit() or set the JavaCC option STATIC to false");
	   System.out.println("       during parser generation.");
	   throw new Error();
	 }
	 jj_initialized_once = true;
	 jj_input_stream = new SimpleCharStream(stream, 1, 1);
	 token_source = new gclTokenManager(jj_input_stream);
	 token = new Token();
	 jj_ntk = -1;
	 jj_gen = 0;
	 for (int i = 0; i < 46; i++) jj_la1[i] = -1;
	 for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Reinitialise. */
  static public void ReInit(java.io.Reader stream) {
	 jj_input_stream.ReInit(stream, 1, 1);
	 token_source.ReInit(jj_input_stream);
	 token = new Token();
	 jj_ntk = -1;
	 jj_gen = 0;
	 for (int i = 0; i < 46; i++) jj_la1[i] = -1;
	 for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Constructor with generated Token Manager. */
  public gcl(gclTokenManager tm) {
	 // Uses an existing token manager; no character stream is created here.
	 if (jj_initialized_once) {
	   System.out.println("ERROR: Second call to constructor of static parser. ");
	   System.out.println("       You must either use ReInit() or set the JavaCC option STATIC to false");
	   System.out.println("       during parser generation.");
	   throw new Error();
	 }
	 jj_initialized_once = true;
	 token_source = tm;
	 token = new Token();
	 jj_ntk = -1;
	 jj_gen = 0;
	 for (int i = 0; i < 46; i++) jj_la1[i] = -1;
	 for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Reinitialise. */
  public void ReInit(gclTokenManager tm) {
	 token_source = tm;
	 token = new Token();
	 jj_ntk = -1;
	 jj_gen = 0;
	 for (int i = 0; i < 46; i++) jj_la1[i] = -1;
	 for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  static private Token jj_consume_token(int kind) throws ParseException {
	 Token oldToken;
	 // Reuses a token already fetched by lookahead when one exists, and otherwise asks the token
	 // manager for the next one.
	 if ((oldToken = token).next != null) token = token.next;
	 else token = token.next = token_source.getNextToken();
	 jj_ntk = -1;
	 if (token.kind == kind) {
	   jj_gen++;
		// Every 100 matches, saved lookahead records older than the current position are dropped,
		// so the lists do not keep tokens alive for the whole run.
		if (++jj_gc > 100) {
		  jj_gc = 0;
		  for (int i = 0; i < jj_2_rtns.length; i++) {
			 JJCalls c = jj_2_rtns[i];
			 while (c != null) {
				if (c.gen < jj_gen) c.first = null;
				c = c.next;
			 }
		  }
		}
		return token;
	 }
	 // On a mismatch the cursor is restored and the expected kind is remembered, so the exception
	 // reports the token in front of the parser.
	 token = oldToken;
	 jj_kind = kind;
	 throw generateParseException();
  }

  @SuppressWarnings("serial")
  static private final class LookaheadSuccess extends java.lang.Error { }
  static final private LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Returns true on a mismatch. At the frontier of fetched tokens it lowers the budget and fetches
   * as needed; once the budget reaches 0 on a matching token it throws jj_ls, which ends the
   * lookahead successfully.
   */
  static private boolean jj_scan_token(int kind) {
	 if (jj_scanpos == jj_lastpos) {
	   jj_la--;
	   if (jj_scanpos.next == null) {
		 jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
	   } else {
		 jj_lastpos = jj_scanpos = jj_scanpos.next;
	   }
	 } else {
	   jj_scanpos = jj_scanpos.next;
	 }
	 // In rescan mode it counts how far the scan is from the current token and records the
	 // expected kind at that distance.
	 if (jj_rescan) {
		int i = 0; Token tok = token;
		while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
		if (tok != null) jj_add_error_token(kind, i);
	 }
	 if (jj_scanpos.kind != kind) return true;
	 if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
	 return false;
  }


/** Get the next Token. */
  static final public Token getNextToken() {
	 // Advances the main cursor without checking the kind; jj_gen is increased as on a consume.
	 if (token.next != null) token = token.next;
	 else token = token.next = token_source.getNextToken();
	 jj_ntk = -1;
	 jj_gen++;
	 return token;
  }

/** Get the specific Token. */
  static final public Token getToken(int index) {
	 // Index 0 is the current token and 1 the next. During lookahead the count starts from the
	 // scan position instead, and missing tokens are fetched on the way.
	 Token t = jj_lookingAhead ? jj_scanpos : token;
	 for (int i = 0; i < index; i++) {
		if (t.next != null) t = t.next;
		else t = t.next = token_source.getNextToken();
	 }
	 return t;
  }

  static private int jj_ntk() {
	 // Fetches the next token if needed and caches its kind in jj_ntk until the next consume.
	 if ((jj_nt=token.next) == null)
	   return (jj_ntk = (token.next=token_source.getNextToken()).kind);
	 else
		return (jj_ntk = jj_nt.kind);
  }

  static private java.util.List<int[]> jj_expentries = new java.util.ArrayList<int[]>();
  static private int[] jj_expentry;
  static private int jj_kind = -1;
  static private int[] jj_lasttokens = new int[100];
  static private int jj_endpos;

  /**
   * Builds multi-token expected sequences. A kind at position jj_endpos + 1 extends the current
   * sequence; otherwise the sequence so far is stored unless an identical one exists, and a new
   * one starts at pos. Positions of 100 or more are ignored.
   */
  static private void jj_add_error_token(int kind, int pos) {
	 if (pos >= 100) return;
	 if (pos == jj_endpos + 1) {
		jj_lasttokens[jj_endpos++] = kind;
	 } else if (jj_endpos != 0) {
		jj_expentry = new int[jj_endpos];
		for (int i = 0; i < jj_endpos; i++) {
		  jj_expentry[i] = jj_lasttokens[i];
		}
		boolean exists = false;
		for (int[] oldentry : jj_expentries) {
			if (oldentry.length == jj_expentry.length) {
			  exists = true;
			  for (int i = 0; i < jj_expentry.length; i++) {
				 if (oldentry[i] != jj_expentry[i]) {
					exists = false;
					break;
				 }
			  }
			  if (exists) break;
			}
		}
		if (!exists) jj_expentries.add(jj_expentry);
		if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
	 }
  }

  /** Generate ParseException. */
  static public ParseException generateParseException() {
	 // Expected kinds come from the mismatched kind and from every choice point whose jj_la1 mark
	 // equals jj_gen, meaning it was tried at the current position; each of the 60 kinds becomes a
	 // one-token entry. Rescanning the saved lookaheads then adds longer sequences.
	 jj_expentries.clear();
	 boolean[] la1tokens = new boolean[60];
	 if (jj_kind >= 0) {
	   la1tokens[jj_kind] = true;
		jj_kind = -1;
	 }
	 for (int i = 0; i < 46; i++) {
	   if (jj_la1[i] == jj_gen) {
		 for (int j = 0; j < 32; j++) {
		   if ((jj_la1_0[i] & (1<<j)) != 0) {
			 la1tokens[j] = true;
		  }
			if ((jj_la1_1[i] & (1<<j)) != 0) {
				 la1tokens[32+j] = true;
			}
		 }
	  }
	 }
	 for (int i = 0; i < 60; i++) {
	   if (la1tokens[i]) {
		 jj_expentry = new int[1];
		 jj_expentry[0] = i;
		jj_expentries.add(jj_expentry);
	  }
	 }
	 jj_endpos = 0;
	 jj_rescan_token();
	 // Kind 0 at position 0 flushes the last sequence being built into the list.
	 jj_add_error_token(0, 0);
	 int[][] exptokseq = new int[jj_expentries.size()][];
	 for (int i = 0; i < jj_expentries.size(); i++) {
	   exptokseq[i] = jj_expentries.get(i);
	 }
	 return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  static final public void enable_tracing() {
  }

  /** Disable tracing. */
  static final public void disable_tracing() {
  }

  /**
   * Replays every saved lookahead whose gen lies beyond the current position, starting from its
   * recorded first token and budget, with jj_rescan set so that jj_scan_token records what it
   * expected. LookaheadSuccess only ends the replay of that routine.
   */
  static private void jj_rescan_token() {
	 jj_rescan = true;
	 for (int i = 0; i < 10; i++) {
		try {
		  JJCalls p = jj_2_rtns[i];
		  do {
			if (p.gen > jj_gen) {
			  jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
			  switch (i) {
				case 0: jj_3_1(); break;
				case 1: jj_3_2(); break;
				case 2: jj_3_3(); break;
				case 3: jj_3_4(); break;
				case 4: jj_3_5(); break;
				case 5: jj_3_6(); break;
				case 6: jj_3_7(); break;
				case 7: jj_3_8(); break;
				case 8: jj_3_9(); break;
				case 9: jj_3_10(); break;
			  }
			}
			p = p.next;
		  } while (p != null);
		  } catch(LookaheadSuccess ls) { }
	 }
	 jj_rescan = false;
  }

  /**
   * Finds a reusable node, meaning one whose gen is not beyond the current jj_gen, or appends a
   * new one. It stores jj_gen + xla - jj_la, which is jj_gen plus the number of tokens actually
   * fetched: a budget of 3 with 1 left stores jj_gen + 2.
   */
  static private void jj_save(int index, int xla) {
	 JJCalls p = jj_2_rtns[index];
	 while (p.gen > jj_gen) {
	   if (p.next == null) { p = p.next = new JJCalls(); break; }
		p = p.next;
	 }
	 p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * One saved lookahead attempt: gen limits how long it stays relevant, first is its starting
   * token, arg its budget, and next links further attempts of the same routine.
   */
  static final class JJCalls {
	 int gen;
	 Token first;
	 int arg;
	 JJCalls next;
  }

}
