package lib.tools.codeGeneration;

// Una instrucción de la máquina P: código de operación y operandos.
public class PCodeInstruction
{
    public enum OpCode
    {
        ENP, LVP, SRF, DRF, ASG, ASGI, STC, PLUS, SBT, TMS, DIV, MOD, NGI, NGB, AND, OR,
        EQ, NEQ, LT, LTE, GT, GTE, JMP, JMF, JMT, OSF, CSF, RD, WRT, DUP, POP, NOP
    }

    private final OpCode opCode;
    // Operandos: enteros o una etiqueta.
    private final Object[] operands;

    public PCodeInstruction(OpCode opCode, Object... operands)
    {
        this.opCode = opCode;
        this.operands = operands;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(opCode.name());
        for (Object operand : operands)
            sb.append(' ').append(operand);
        return sb.toString();
    }
}
