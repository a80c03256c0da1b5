package com.aldania.core.managers;

/**
 * Handles the quiz-answer verification response: the same work as CompleteRegistrationListener.
 */
public class RegistrationDataManager$3 extends CompleteRegistrationListener {

    public RegistrationDataManager$3(RegistrationDataManager manager) {
        super(manager);
    }
}
