package com.cardscan;

/**
 * Stand-in for a business-card OCR engine: takes the photo of a card and gives the name,
 * department, phone and e-mail printed on it. This stand-in reads no text and returns a card whose
 * fields are all empty, so the person fills them in on the form that follows.
 */
public class CardRecognizer {

    /** The fields read from a card; empty strings where nothing was read. */
    public static class Card {
        public String name = "";
        public String dept = "";
        public String phone = "";
        public String email = "";
    }

    public static Card recognize(String imagePath) {
        return new Card();
    }
}
