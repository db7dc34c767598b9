/*
 * Stand-in for the Amazon Translate client (com.amazonaws.services.translate), an outside service
 * the app must not reach from here: only the members the app calls. The real
 * aws-android-sdk-translate artifact is then not needed.
 */
package com.amazonaws.services.translate.model;

/** A translated text. */
public class TranslateTextResult {
    private String translatedText;
    private String sourceLanguageCode;
    private String targetLanguageCode;

    public String getTranslatedText() {
        return translatedText;
    }

    public String getSourceLanguageCode() {
        return sourceLanguageCode;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    public TranslateTextResult withTranslatedText(String translatedText) {
        this.translatedText = translatedText;
        return this;
    }

    public TranslateTextResult withSourceLanguageCode(String sourceLanguageCode) {
        this.sourceLanguageCode = sourceLanguageCode;
        return this;
    }

    public TranslateTextResult withTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
        return this;
    }
}
