package com.dranolor.framework.components.impl;

/** Stand-in: wraps the business object that the workflow engine and the filter engines may read variables from. */
public class ObjectUserUnitVariableTranslate<T> {
    private T moduleObject;

    public T getModuleObject() {
        return moduleObject;
    }

    public void setModuleObject(T moduleObject) {
        this.moduleObject = moduleObject;
    }
}
