/*
 * Dialog click handler for the configuration screen whose behaviour depends on kind. Kind 0 stores
 * savedState 201 and launches the system folder picker through the screen's intentLauncher. Kind 1
 * copies saved code quadruples back into every page of every country book and into the wanted
 * list. Any other kind imports the screen's pending file through ConfigTasks.importFile with FALSE
 * and the positions dialog. Kinds 0 and default cancel the dialog themselves, kind 1 does not.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.ConfigTasks;

import it.dv.pocket.engine.gui.maschere.MascheraConfig;

public final class ConfigDialogClickListener2 implements DialogInterface.OnClickListener {

    public final int kind;
    public final MascheraConfig screen;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.kind) {
            case 0: {
                // Stored before launching, so the value is already in place when the picker result
                // comes back.
                screen.savedState = 201;
                screen.intentLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
                dialog.cancel();
                break;
            }
            case 1: {
                // Reset current positions to saved ones.
                // One running index covers every page of every book in iteration order.
                // bookPositions must hold at least that many entries, each with four values, or
                // get or the array access throws.
                int coinIndex = 0;
                for (final Book2 volume : AppState.app.countries) {
                    for (final Verse entry2 : volume.pages) {
                        final int[] savedPositions = screen.bookPositions.get(coinIndex);
                        // Each saved array is read as major, minor, sub and variant code, in that
                        // order.
                        entry2.majorCode = savedPositions[0];
                        entry2.minorCode = savedPositions[1];
                        entry2.subCode = savedPositions[2];
                        entry2.variantCode = savedPositions[3];
                        ++coinIndex;
                    }
                }
                // The wanted list has its own index into otherPositions starting again at 0, so
                // the third wanted entry reads otherPositions.get(2).
                int entryIndex = 0;
                for (final Verse entry : AppState.app.wantedList) {
                    final int[] savedPositions = screen.otherPositions.get(entryIndex);
                    entry.majorCode = savedPositions[0];
                    entry.minorCode = savedPositions[1];
                    entry.subCode = savedPositions[2];
                    entry.variantCode = savedPositions[3];
                    ++entryIndex;
                }
                break;
            }
            default: {
                ConfigTasks.importFile(screen, screen.importUri, screen.importFileName, null, Boolean.FALSE, screen.positionsDialog);
                dialog.cancel();
                break;
            }
        }
    }

    public ConfigDialogClickListener2(MascheraConfig screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }
}
