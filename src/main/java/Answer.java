// One answer of a question, as AnswerList.readAnswers reads it.
final class Answer {
    byte points;
    char[] text;
    /**
     * The count of chars in text that GameScreen shows, counted from index 0.
     */
    int textLength;
}
