// Stand-in for the maker's script library (not part of this product): runs a BeanShell script file from the
// script folder, with the values that setInternalInterpreterValues sets.
package com.telnorio.t3series.util.script;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.File;

public abstract class CommonScriptExecutor {
    private ScriptInterpreter interpreter;

    protected abstract ModificationObserver getModificationObserver(String scriptPath);

    protected abstract String getScriptPath();

    protected abstract String getDefaultScriptPath();

    protected abstract void setInternalInterpreterValues();

    protected ScriptInterpreter getInterpreter() {
        return interpreter;
    }

    /** Runs the script with a new interpreter; a relative path is taken from the script folder. */
    public Object executeScript(String path) throws Exception {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(getScriptPath() != null ? getScriptPath() : getDefaultScriptPath(), path);
        }
        interpreter = new ScriptInterpreter();
        setInternalInterpreterValues();
        return interpreter.bsh.source(file.getPath());
    }

    /** The interpreter a script runs in. */
    public static class ScriptInterpreter {
        private final Interpreter bsh = new Interpreter();

        public void set(String name, Object value) {
            try {
                bsh.set(name, value);
            } catch (EvalError e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }
}
