package com.st.microxplorer.plugins.power.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo and redo of the step actions of the sequence. An action is a string ("ADD;step",
 * "EDIT;row;before;after", "DELETE;nbUps;step;row", "UP;row" or "DOWN;row") that the current
 * sequence table undoes or does again (undoAction / redoAction).
 */
public class UndoRedoManager {

    private final Deque<String> undoActions = new ArrayDeque<>();
    private final Deque<String> redoActions = new ArrayDeque<>();

    /**
     * Records an action just done; the actions undone before it can no longer be done again.
     *
     * @param action the action string
     */
    public void add(String action) {
        undoActions.push(action);
        redoActions.clear();
    }

    /**
     * Undoes the last action on the current sequence table.
     */
    public void undo() {
        if (!undoActions.isEmpty()) {
            String action = undoActions.pop();
            SharedServices.getCurrentSequenceTable().undoAction(action);
            redoActions.push(action);
        }
    }

    /**
     * Does again the last undone action on the current sequence table.
     */
    public void redo() {
        if (!redoActions.isEmpty()) {
            String action = redoActions.pop();
            SharedServices.getCurrentSequenceTable().redoAction(action);
            undoActions.push(action);
        }
    }

    /**
     * Forgets every action.
     */
    public void clear() {
        undoActions.clear();
        redoActions.clear();
    }

    /**
     * @return true when an action can be undone
     */
    public boolean isUndoAvailable() {
        return !undoActions.isEmpty();
    }

    /**
     * @return true when an undone action can be done again
     */
    public boolean isRedoAvailable() {
        return !redoActions.isEmpty();
    }
}
