/*
 * Runs the translator end to end on small programs and compares what it prints. Each test writes a
 * source file into a temporary folder, runs traductor.gcl on it in a fresh JVM through run, and
 * keeps stdout in out and stderr in err. A fresh JVM matters because label numbers come from a
 * static counter, so expected labels such as L0 and L4 only hold when the count starts at zero.
 * The helpers then check for success messages, for runs of consecutive P-code lines and for jump
 * labels defined exactly once.
 */
package traductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Cada prueba ejecuta traductor.gcl en una JVM nueva, como lo hace un usuario:
// el analizador, la tabla de símbolos y CGUtils son estáticos.
public class GclTest
{
    /**
     * Gives each test its own folder for sources and captured output, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by run and read by the assertions that follow it.
     */
    private String out;
    private String err;

    // Ejecutar gcl con los argumentos dados y, si stdin no es null, con esa entrada.
    private void run(File stdin, String... args) throws Exception
    {
        // Uses the java binary and class path of the running JVM, and UTF-8 so that accented
        // messages decode the same way read expects.
        List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "traductor.gcl"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        File outFile = tmp.newFile(), errFile = tmp.newFile();
        pb.redirectOutput(outFile).redirectError(errFile);
        if (stdin != null)
            pb.redirectInput(stdin);
        // Exit code 0 is required even for missing files and for syntax or semantic errors, so
        // those are checked through the output text.
        assertEquals(0, pb.start().waitFor());
        out = read(outFile);
        err = read(errFile);
    }

    // Sin colores ANSI ni sangría.
    private static String read(File f) throws IOException
    {
        // The first pattern drops ANSI colour codes like ESC[31m, the second removes the leading
        // spaces of every line, so indented instructions compare as "SRF 0 3".
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                .replaceAll("\u001b\\[\\d+m", "").replaceAll("(?m)^ +", "");
    }

    private File program(String... lines) throws IOException
    {
        File f = tmp.newFile();
        Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private void translate(String... lines) throws Exception
    {
        // A null stdin leaves the input unredirected and the program is read from the file path.
        run(null, program(lines).getPath());
        assertEquals("", err);
        // The output is passed as the message so a failure shows what was printed.
        assertTrue(out, out.contains("***** Análisis terminado con éxito *****"));
        assertTrue(out, out.contains("***** P-Code generado *****"));
    }

    private void assertCode(String... instructions)
    {
        // The trailing newline makes the last expected instruction end its line, so "STC 1" cannot
        // match the start of "STC 10".
        String code = String.join("\n", instructions) + "\n";
        assertTrue("Falta:\n" + code + "en:\n" + out, out.contains(code));
    }

    @Test
    public void declarationsGetLevelsAndOffsets() throws Exception
    {
        translate(
            "Programa p",
            "  entero a, b;",
            "  booleano[4] v;",
            "  caracter c;",
            "  proc(entero x; caracter ref y)",
            "  Principio",
            "  Fin",
            "Principio",
            "Fin");
        // Offsets start at 3 in each level; v takes four cells from 5 to 8, so c lands at 9, and
        // the procedure's x and y restart at 3 and 4 in level 1.
        assertTrue(out, out.startsWith(String.join("\n",
            "Tabla de símbolos: \"a\"  0 (offset 3).",
            "Tabla de símbolos: \"b\"  0 (offset 4).",
            "Tabla de símbolos: \"v\"  0 (offset 5).",
            "Tabla de símbolos: \"c\"  0 (offset 9).",
            "Tabla de símbolos: \"x\" 1 (offset 3).",
            "Tabla de símbolos: \"y\" 1 (offset 4).",
            "***** Análisis terminado con éxito *****")));
    }

    @Test
    public void assignmentAndExpressions() throws Exception
    {
        translate(
            "Programa p",
            "  entero a;",
            "  booleano b;",
            "  caracter c;",
            "  entero[3] v;",
            "Principio",
            "  a := -a * 2 / 3 mod 4 + 1 - v[2];",
            "  b := !b & a <= 1 | a <> 2;",
            "  v[1] := carAent(c);",
            "  c := entAcar(a + 1);",
            "Fin");
        // Operators apply left to right: -a, times 2, divided by 3, mod 4, plus 1, then v[2] is
        // read as address 6 plus 2 minus the lower bound 0 before DRF.
        assertCode("; assignment a", "SRF 0 3",
            "SRF 0 3", "DRF", "NGI", "STC 2", "TMS", "STC 3", "DIV", "STC 4", "MOD", "STC 1", "PLUS",
            "SRF 0 6", "STC 2", "PLUS", "STC 0", "SBT", "DRF", "SBT", "ASG");
        // The expected order shows ! binding tightest, then <=, then &, and | last: ((!b) & (a <=
        // 1)) | (a <> 2).
        assertCode("; assignment b", "SRF 0 4",
            "SRF 0 4", "DRF", "NGB", "SRF 0 3", "DRF", "STC 1", "LTE", "AND",
            "SRF 0 3", "DRF", "STC 2", "NEQ", "OR", "ASG");
        // carAent(c) and entAcar are expected to add no conversion instruction, only the load of
        // their argument.
        assertCode("; assignment v", "SRF 0 6", "STC 1", "PLUS", "STC 0", "SBT", "SRF 0 5", "DRF", "ASG");
        assertCode("; assignment c", "SRF 0 5", "SRF 0 3", "DRF", "STC 1", "PLUS", "ASG");
    }

    @Test
    public void writingAndReading() throws Exception
    {
        translate(
            "Programa p",
            "  entero a;",
            "  caracter c;",
            "  lee(entero x; entero ref r)",
            "  Principio",
            "    leer(r);",
            "  Fin",
            "Principio",
            "  escribir(\"hi\", c, a);",
            "  escribir_lin('x');",
            "  leer(a);",
            "  leer_lin(c);",
            "Fin");
        // "hi" is pushed last character first so WRT pops 'h' first; chars use WRT 0, the integer
        // a uses WRT 1, and escribir_lin adds a newline, code 10.
        assertCode("; Comienzo escribir", "STC 105", "STC 104", "WRT 0", "WRT 0",
            "SRF 0 4", "DRF", "WRT 0", "SRF 0 3", "DRF", "WRT 1", "; Fin escribir",
            "; Comienzo escribir línea", "STC 120", "WRT 0", "STC 10", "WRT 0", "; Fin escribir línea");
        // Se lee en la dirección de la variable; la de un parámetro por referencia está en su celda.
        assertCode("SRF 0 4", "DRF", "RD 1");
        // leer(a) reads an integer with RD 1 straight into a's address, while leer_lin(c) below
        // reads a char with RD 0.
        assertCode("SRF 0 3", "RD 1");
        assertCode("SRF 0 4", "RD 0");
    }

    @Test
    public void selectionAndLoopJumpToTheirLabels() throws Exception
    {
        translate(
            "Programa p",
            "  entero i;",
            "Principio",
            "  Sel",
            "    caso i = 0: i := 1;",
            "    dlc: nada;",
            "  Fsel",
            "  Mq i < 3",
            "    abandonar;",
            "  FMq",
            "Fin");
        // Main code starts at L4 after ENP; a failed case jumps with JMF to the next arm L1, a
        // taken one jumps with JMP to the end L0; the loop jumps first to its test at L2 and
        // returns to the body L3 with JMT, and abandonar becomes LVP 0.
        assertTrue(out, out.contains(String.join("\n",
            "ENP L4", "; Comienzo del programa p", "L4:",
            "; inicio select", "SRF 0 3", "DRF", "STC 0", "EQ", "JMF L1",
            "; assignment i", "SRF 0 3", "STC 1", "ASG", "JMP L0",
            "L1:", "; otherwise", "NOP 0", "L0:", "; fin select",
            "JMP L2", "L3:", "LVP 0", "L2:", "SRF 0 3", "DRF", "STC 3", "LT", "JMT L3",
            "; Fin del programa p", "LVP", "")));
    }

    @Test
    public void proceduresAndFunctionsWithTheirCalls() throws Exception
    {
        translate(
            "Programa p",
            "  entero a;",
            "  entero[2] v;",
            "  // Un comentario se salta.",
            "  pon(entero x; entero ref y; entero[2] w)",
            "  Principio",
            "    y := x + w[1];",
            "  Fin",
            "  entero doble(entero n)",
            "  Principio",
            "    doble := n * 2;",
            "  Fin",
            "Principio",
            "  pon(1, a, v);",
            "  a := doble(a);",
            "Fin");
        // The function's parameter n is expected in level 1 at offset 7.
        assertTrue(out, out.contains("Tabla de símbolos: \"n\" 1 (offset 7)."));
        // Prólogo: el vector por valor se copia componente a componente; luego y, x.
        assertCode("L0:", "; parameter w", "SRF 0 6", "L1:", "DUP", "SRF 0 7", "ASGI", "ASGI",
            "SRF 0 7", "DRF", "STC 1", "SBT", "DUP", "SRF 0 5", "GTE", "JMT L1", "POP",
            "; parameter y", "SRF 0 4", "ASGI", "; parameter x", "SRF 0 3", "ASGI",
            "; inicio procedimiento pon", "; assignment y", "SRF 0 4", "DRF",
            "SRF 0 3", "DRF", "SRF 0 5", "STC 1", "PLUS", "STC 0", "SBT", "DRF", "PLUS", "ASG", "CSF");
        assertCode("L2:", "; parameter n", "SRF 0 7", "ASGI", "; inicio procedimiento doble",
            "; assignment doble", "SRF 1 6", "SRF 0 7", "DRF", "STC 2", "TMS", "ASG",
            "SRF 0 6", "DRF", "CSF");
        // The value 1 and a's address go first, then both components of v, since the array is
        // passed by value; OSF carries 7, 0 and pon's label L0.
        assertCode("; call pon", "STC 1", "SRF 0 3", "SRF 0 4", "DRF", "SRF 0 5", "DRF", "OSF 7 0 L0");
        // The target address is pushed before the call, so ASG stores the value the function
        // leaves on the stack; OSF carries 7, 1 and doble's label.
        assertCode("; assignment a", "SRF 0 3", "; call doble", "SRF 0 3", "DRF", "OSF 7 1 L2", "ASG");
    }

    @Test
    public void nestedSubprogramsAndArraysInExpressionCallsHandOnTheirCode() throws Exception
    {
        translate(
            "Programa p",
            "  entero a;",
            "  entero[2] v;",
            "  externo(entero x)",
            "    interno(entero z)",
            "    Principio",
            "      z := x;",
            "    Fin",
            "  Principio",
            "    interno(x);",
            "  Fin",
            "  entero suma(entero[2] w)",
            "  Principio",
            "    suma := w[0];",
            "  Fin",
            "Principio",
            "  a := suma(v) + 1;",
            "  entero f(entero x)",
            "  Principio",
            "    f := x;",
            "  Fin",
            "  externo(f(a));",
            "Fin");
        // With subprograms nested and declared between statements, labels are easy to reuse or
        // lose, so each jump target is checked first.
        assertJumpTargetsDefinedOnce();
        // El código de interno va antes de la etiqueta de externo, que lo llama.
        assertCode("L1:", "; parameter z", "SRF 0 3", "ASGI", "; inicio procedimiento interno");
        assertCode("; fin procedimiento interno", "L0:", "; parameter x");
        assertCode("; call interno", "SRF 0 3", "DRF", "OSF 4 0 L1", "CSF");
        // Passing v to suma pushes both components, offsets 4 and 5, before the call.
        assertCode("; assignment a", "SRF 0 3", "; call suma",
            "SRF 0 4", "DRF", "SRF 0 5", "DRF", "OSF 7 1 L2", "STC 1", "PLUS", "ASG");
        // La función declarada entre las instrucciones se salta.
        assertCode("ASG", "JMP L5", "L4:", "; parameter x");
        // The JMP L5 issued before f lands right after f's code, so only the call to externo runs.
        assertCode("; fin procedimiento f", "L5:", "; call externo");
    }

    @Test
    public void standardInputGivesTheSameTranslationAsTheFile() throws Exception
    {
        // The path is relative to the working directory, so the test expects to run from the
        // project root.
        File example = new File("examples/ejemplo.gcl");
        run(null, example.getPath());
        String fromFile = out;
        // The second run reads the same program from standard input and must print exactly the
        // same.
        run(example);
        assertEquals(fromFile, out);
        assertEquals("", err);
        assertTrue(out, out.contains("***** Análisis terminado con éxito *****"));
        assertJumpTargetsDefinedOnce();
    }

    // Cada etiqueta a la que se salta se define una sola vez.
    private void assertJumpTargetsDefinedOnce()
    {
        // Matches lines that end in a label after a jump or call opcode with optional numeric
        // operands; group 3 is the label, e.g. L0 in "OSF 7 0 L0".
        Matcher m = Pattern.compile("(?m)^(ENP|JMP|JMF|JMT|OSF)( \\d+)* (L\\d+)$").matcher(out);
        Set<String> targets = new HashSet<>();
        while (m.find())
            targets.add(m.group(3));
        // Guards against a pattern that finds nothing and would make the loop pass on no labels.
        assertFalse(targets.isEmpty());
        for (String label : targets)
            assertEquals(label, 1, out.split("(?m)^" + label + ":$", -1).length - 1);
    }

    @Test
    public void missingFileIsReported() throws Exception
    {
        run(null, "no_existe.gcl");
        // The message goes to stdout, and run has already required exit code 0.
        assertEquals("Fichero no_existe.gcl no encontrado.\n", out);
    }

    @Test
    public void syntaxErrorsStopTheTranslation() throws Exception
    {
        run(null, program("Programa p", "Principio", "  nada", "Fin").getPath());
        // The first program lacks the semicolon after nada and fails on "Fin"; the second has a
        // character the scanner only takes as tOTHER.
        assertTrue(out, out.startsWith("Ha ocurrido una excepción: Encountered \" \"Fin\" \"Fin \"\" at line 4, column 1."));
        run(null, program("Programa p", "Principio", "  nada @;", "Fin").getPath());
        assertTrue(out, out.startsWith("Ha ocurrido una excepción: Encountered \" <tOTHER> \"@ \"\" at line 3, column 8."));
        // A syntax error ends the run before any code is produced.
        assertFalse(out, out.contains("P-Code generado"));
    }

    @Test
    public void semanticErrorsAreReportedAndTheTranslationGoesOn() throws Exception
    {
        run(null, program(
            "Programa p",
            "  entero a;",
            "  entero a;",
            "  booleano b;",
            "  pon(entero x; entero y)",
            "  Principio",
            "  Fin",
            "  pon(entero w) Principio Fin",
            "  entero f(entero x) Principio Fin",
            "  entero f(entero w) Principio f := w; Fin",
            "Principio",
            "  z := 1;",
            "  a := b + 1;",
            "  pon(1);",
            "  pon(b, a);",
            "Fin").getPath());
        // Each semantic error goes to stderr with line and column, in source order, and the
        // analysis continues; the second pon and second f are reported but kept.
        assertEquals(String.join("\n",
            "Error: (3, 11): Ya existe \"a\".",
            "Error: (8, 15): Ya definido valor de identificador \"pon\".",
            "Error: (10, 20): Ya definido valor de identificador \"f\".",
            "Error: (12, 9): Variable \"z\" no encontrada.",
            "Error: (13, 12): Los operandos del operador \"+\" deben ser de tipo INT. Recibido BOOL + INT.",
            "Error: (14, 7): \"pon\" esperaba 2 parámetros. Recibidos 1 parámetros.",
            "Error: (15, 10): Parámetro no compatible con valor dado. Tipo esperado: INT. Tipo recibido: BOOL.",
            ""), err);
        // Los parámetros de cada segunda declaración están en la tabla.
        assertEquals(out, 2, out.split("\"w\" 1 ", -1).length - 1);
        // Code is still produced despite the errors above.
        assertTrue(out, out.contains("***** P-Code generado *****"));
    }

    @Test
    public void literalPassedToRefParameterIsReported() throws Exception
    {
        run(null, program(
            "Programa p",
            "  entero a;",
            "  incrementa(entero ref n)",
            "  Principio",
            "  Fin",
            "Principio",
            "  incrementa(5);",
            "  incrementa(a);",
            "Fin").getPath());
        // Only the literal argument is reported; passing the variable a to the same parameter
        // gives no error.
        assertEquals("Error: (7, 14): Parámetro por referencia. Espera variable, recibido constante.\n", err);
    }
}
