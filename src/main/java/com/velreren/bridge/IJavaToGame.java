/*
 * Callback that carries a JSON string from Java code into the game.
 */
package com.velreren.bridge;

public interface IJavaToGame {
    void sendToGame(String json);
}
