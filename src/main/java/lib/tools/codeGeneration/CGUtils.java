package lib.tools.codeGeneration;

public class CGUtils
{
    // Siguiente desplazamiento libre de cada nivel de bloque.
    public static int[] memorySpaces = new int[100];

    private static int labelCount = 0;

    // Nueva etiqueta en cada llamada: L0, L1, ...
    public static String newLabel()
    {
        return "L" + labelCount++;
    }
}
