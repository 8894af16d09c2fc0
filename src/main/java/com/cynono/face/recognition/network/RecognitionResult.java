package com.cynono.face.recognition.network;

/**
 * The caller's answer to a recognition: whether it passed, the status for dataReport, a message.
 */
public class RecognitionResult {
    public boolean passed;
    public int status;
    public String message;
}
