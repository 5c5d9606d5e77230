/*
 * Receives TrainingMainInfo once the training home data search finishes.
 */
package com.cyraren;

import com.cyraren.training.info.TrainingMainInfo;

public interface OnTrainingMainCallback {
    void onTrainingMainSearchFinished(TrainingMainInfo trainMainSheetInfo);
}
