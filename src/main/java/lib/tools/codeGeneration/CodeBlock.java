/*
 * Builds P-code as an ordered list that mixes instructions with comment and label text lines. The
 * add methods append to it and addBlock merges in other blocks. pop and getNumInstructions count
 * only instructions, and toString prints one line per element, indenting instructions.
 */
package lib.tools.codeGeneration;

import java.util.ArrayList;

// Secuencia ordenada de instrucciones, comentarios y etiquetas de P-code.
public class CodeBlock
{
    // Cada elemento es una PCodeInstruction o una línea de texto (comentario o etiqueta).
    private final ArrayList<Object> lines = new ArrayList<>();

    public void addInst(PCodeInstruction.OpCode opCode, int... args)
    {
        // Each int is boxed into an Object array because passing the int[] itself to the Object
        // varargs constructor would make it a single operand.
        Object[] operands = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            operands[i] = args[i];
        lines.add(new PCodeInstruction(opCode, operands));
    }

    public void addInst(PCodeInstruction.OpCode opCode, String label)
    {
        lines.add(new PCodeInstruction(opCode, label));
    }

    public void addOSFInst(int s, int l, String label)
    {
        lines.add(new PCodeInstruction(PCodeInstruction.OpCode.OSF, s, l, label));
    }

    public void addComment(String comment)
    {
        lines.add("; " + comment);
    }

    public void addLabel(String label)
    {
        lines.add(label + ":");
    }

    public void addBlock(CodeBlock block)
    {
        // Appends the other block's elements in order and leaves that block unchanged.
        lines.addAll(block.lines);
    }

    // Quitar la última instrucción.
    public void pop()
    {
        // Scans backward so trailing comments or labels stay, and does nothing if the block holds
        // no instruction.
        for (int i = lines.size() - 1; i >= 0; i--)
        {
            if (lines.get(i) instanceof PCodeInstruction)
            {
                lines.remove(i);
                return;
            }
        }
    }

    // Número de instrucciones, sin contar comentarios ni etiquetas.
    public int getNumInstructions()
    {
        int n = 0;
        for (Object line : lines)
            if (line instanceof PCodeInstruction)
                n++;
        return n;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (Object line : lines)
            sb.append(line instanceof PCodeInstruction ? "    " : "").append(line).append('\n');
        return sb.toString();
    }
}
