/*
 * Stores at most one deferred call against a statement target and replays it in execute. Each
 * queue method records its arguments and an operation code, replacing any call queued before;
 * execute runs the matching StatementTarget method, resets the code to 0 so a second execute makes
 * no call, and releases the resource on every execute, queued call or not.
 */
package LanteZa;

class PendingCall {
    private StatementTarget statement = null;
    private Object resource = null;
    /**
     * 0 means nothing is queued; 1 to 4 select the call execute makes.
     */
    private int opCode = 0;
    private int index = 0;
    private String stringA = "";
    private String stringB = "";
    private boolean flag = false;
    private long longA = 0L;
    private long longB = 0L;
    private byte[] bytes = ByteArrays.EMPTY;
    private String stringC = "";

    PendingCall(StatementTarget statement, Object resource) {
        this.statement = statement;
        this.resource = resource;
    }

    void execute() {
        // The code is cleared before the call runs, so the call is not replayed even if it throws.
        int pendingOp = this.opCode;
        this.opCode = 0;
        switch(pendingOp) {
            case 1:
                this.statement.applyIndex(this.index);
                break;
            case 2:
                this.statement.applyMessage(this.stringA, this.stringB, this.flag, this.longA, this.stringC);
                break;
            case 3:
                this.statement.applyBytes(this.index, this.longB, this.bytes);
                break;
            case 4:
                this.statement.applyAltIndex(this.index);
                break;
            default:
                break;
        }

        ResourceUtils.release(this.resource);
    }

    boolean isEmpty() {
        return this.opCode == 0;
    }

    void queueSingle(int index) {
        this.index = index;
        this.opCode = 1;
    }

    void queueMulti(String stringA, String stringB, boolean flag, long longA, String stringC) {
        this.stringA = stringA;
        this.stringB = stringB;
        this.flag = flag;
        this.longA = longA;
        this.stringC = stringC;
        this.opCode = 2;
    }

    void queueBytes(int index, long longB, byte[] bytes) {
        this.index = index;
        this.longB = longB;
        this.bytes = bytes;
        this.opCode = 3;
    }

    void queueAltSingle(int index) {
        this.index = index;
        this.opCode = 4;
    }
}
