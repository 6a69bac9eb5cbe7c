/*
 * Looks up an attribute or uniform location by name in a GL program and keeps it, failing fast
 * when the name cannot be found.
 */
package app.gl;

import android.opengl.GLES20;
import android.util.Log;

import app.core.Checks;
import app.core.UnknownTypeException;
import app.style.ArcStyles;
import app.tasks.TaskRunner;

import egl.GlLog;

public final class GlLocation {
    public final int location;
    public final int resolved;

    public GlLocation(int program, int type, String label, TaskRunner taskRunner) {
        // The kind computed from type picks the lookup: 0 queries an attribute, 1 queries a
        // uniform, and any other kind throws.
        switch (ArcStyles.kindOf(type)) {
            case 0:
                location = GLES20.glGetAttribLocation(program, label);
                break;
            case 1:
                location = GLES20.glGetUniformLocation(program, label);
                break;
            default:
                throw new UnknownTypeException();
        }

        // Reading the field makes sure GlLog is initialized.
        float[] matrix = GlLog.identityMatrix;
        Checks.requireNonNull(label, "label");
        // GL reports -1 for a name it cannot find, so any negative location is logged and then
        // thrown as an exception.
        if (location < 0) {
            String errorMessage = "Unable to locate " + label + " in program";
            Log.e("Egloo", errorMessage);
            throw new RuntimeException(errorMessage);
        }
        resolved = location;
    }
}
