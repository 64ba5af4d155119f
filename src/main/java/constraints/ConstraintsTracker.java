/*
 * Tracks whether scheduled work is held back by device conditions. Seven controllers watch
 * charging, battery level, storage and four network states, and each knows which work ids it
 * applies to. replace hands every controller a new set of work specs, reset drops all tracked ids,
 * and isConstrained reports for one id whether no controller currently blocks it. All three
 * methods lock the same object, so none of them runs while another is part-way through.
 */
package constraints;

import android.content.Context;

import controllers.BatteryChargingConstraint;
import controllers.BatteryNotLowConstraint;
import controllers.ConstraintController;
import controllers.NetworkConnectedConstraint;
import controllers.NetworkMeteredConstraint;
import controllers.NetworkNotRoamingConstraint;
import controllers.NetworkUnmeteredConstraint;
import controllers.StorageNotLowConstraint;

import taskexecutor.TaskExecutor;

import work.Logger2;

import workmodel.WorkSpec;

public final class ConstraintsTracker implements ConstraintController.ConstraintListener {
    public static final String TAG = Logger2.createTag("WorkConstraintsTracker");
    public final ConstraintController<?>[] constraintControllers;
    public final ConstraintsCallback controllers;
    public final Object lock;

    public ConstraintsTracker(Context context, TaskExecutor taskExecutor, ConstraintsCallback constraintsCallback) {
        // Controllers get the application context, so the tracker does not hold on to a
        // shorter-lived context passed by the caller.
        Context applicationContext = context.getApplicationContext();
        this.controllers = constraintsCallback;
        ConstraintController<?>[] constraintControllerArr = new ConstraintController[7];
        constraintControllerArr[0] = new BatteryChargingConstraint(applicationContext, taskExecutor);
        constraintControllerArr[1] = new BatteryNotLowConstraint(applicationContext, taskExecutor);
        constraintControllerArr[2] = new StorageNotLowConstraint(applicationContext, taskExecutor);
        constraintControllerArr[3] = new NetworkConnectedConstraint(applicationContext, taskExecutor);
        constraintControllerArr[4] = new NetworkUnmeteredConstraint(applicationContext, taskExecutor);
        constraintControllerArr[5] = new NetworkNotRoamingConstraint(applicationContext, taskExecutor);
        constraintControllerArr[6] = new NetworkMeteredConstraint(applicationContext, taskExecutor);
        this.constraintControllers = constraintControllerArr;
        this.lock = new Object();
    }

    public final void replace(Iterable<WorkSpec> iterable) {
        synchronized (this.lock) {
            // Detach every controller before handing it the new work specs
            ConstraintController[] constraintControllerArr = this.constraintControllers;
            for (ConstraintController constraintController : constraintControllerArr) {
                if (constraintController.callback != null) {
                    constraintController.callback = null;
                    constraintController.updateCallback(null, constraintController.currentValue);
                }
            }
            // The specs are swapped only while every controller is detached, so this tracker is
            // not notified while the lists change.
            ConstraintController[] constraintControllerArr2 = this.constraintControllers;
            for (ConstraintController<?> constraintController2 : constraintControllerArr2) {
                constraintController2.replace(iterable);
            }
            ConstraintController[] constraintControllerArr3 = this.constraintControllers;
            // Reattaches this tracker and pushes each controller's current value through
            // updateCallback, so any state reached during the swap is reported at once.
            for (ConstraintController constraintController3 : constraintControllerArr3) {
                if (constraintController3.callback != this) {
                    constraintController3.callback = this;
                    constraintController3.updateCallback(this, constraintController3.currentValue);
                }
            }
        }
    }

    public final void reset() {
        synchronized (this.lock) {
            for (ConstraintController constraintController : this.constraintControllers) {
                // Only controllers that still track ids are cleared and unregistered from their
                // tracker; idle controllers are left untouched.
                if (!constraintController.matchingWorkIds.isEmpty()) {
                    constraintController.matchingWorkIds.clear();
                    constraintController.tracker.removeListener(constraintController);
                }
            }
        }
    }

    public final boolean isConstrained(String str) {
        synchronized (this.lock) {
            for (ConstraintController constraintController : this.constraintControllers) {
                Object obj = constraintController.currentValue;
                // A controller blocks the work only when all three hold: it already has a value,
                // that value counts as constrained, and it tracks this id. A null value means no
                // reading yet, and it never blocks.
                if ((obj == null || !constraintController.isConstrained(obj) || !constraintController.matchingWorkIds.contains(str)) ? false : true) {
                    Logger2.get().debug(TAG, String.format("Work %s constrained by %s", str, constraintController.getClass().getSimpleName()));
                    // Returns false at the first blocking controller, after logging its class.
                    // True means every controller let the id pass, and that includes an id no
                    // controller tracks.
                    return false;
                }
            }
            return true;
        }
    }
}
