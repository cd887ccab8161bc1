package com.dranolor.workflow.commons;

/** Workflow engine stand-in: the engine's unchecked exception, with a numeric type. */
public class WorkflowException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public static final int NODE_NOT_OPEN = 651;
    public static final int FLOW_NOT_FOUND = 652;

    private final int exceptionType;

    public WorkflowException(int exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }
}
