/*
 * Checks that CodeBlock counts and pops only instructions, keeps insertion order when blocks are
 * joined, and prints each kind of entry in its own format.
 */
package lib.tools.codeGeneration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeBlockTest
{
    @Test
    public void onlyInstructionsAreCountedAndPopped()
    {
        CodeBlock b = new CodeBlock();
        b.addComment("x");
        b.addInst(PCodeInstruction.OpCode.SRF, 0, 3);
        b.addInst(PCodeInstruction.OpCode.DRF);
        b.addLabel("L0");
        // The comment and the label are not counted, so two instructions give 2.
        assertEquals(2, b.getNumInstructions());
        b.pop();
        assertEquals(1, b.getNumInstructions());
        // pop removed DRF, the last instruction, and left the label that came after it.
        assertEquals("; x\n    SRF 0 3\nL0:\n", b.toString());
    }

    @Test
    public void addBlockKeepsTheOrder()
    {
        CodeBlock a = new CodeBlock(), b = new CodeBlock();
        a.addInst(PCodeInstruction.OpCode.STC, 'A');
        b.addOSFInst(8, 0, "L0");
        b.addInst(PCodeInstruction.OpCode.JMF, "L1");
        a.addBlock(b);
        a.addInst(PCodeInstruction.OpCode.LVP);
        // The char operand 'A' is expected to be printed as its code, 65.
        assertEquals("    STC 65\n    OSF 8 0 L0\n    JMF L1\n    LVP\n", a.toString());
    }
}
