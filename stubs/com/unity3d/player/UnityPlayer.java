package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine, which is not rebuilt here: it keeps each message sent to the
 * game as "object.method(parameter)".
 */
public final class UnityPlayer {
    public static final List<String> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
        MESSAGES.add(gameObject + "." + methodName + "(" + parameter + ")");
    }
}
