/*
 * Reads a list of answers from a data stream, each a signed byte of points followed by a
 * modified-UTF string, into Answer objects, keeping at most 20; selection and question are held
 * alongside for callers.
 */
import java.io.DataInputStream;

final class AnswerList
{
    public int selection = 0;

    public char[] question = null;

    public Answer[] answers;

    public AnswerList()
    {
    }

    final void readAnswers(DataInputStream inputStream, byte answerCount)
    {
        try
        {
            answers = new Answer[Math.min(answerCount, 20)];

            // Every answer is read, even past the 20 kept, so the stream is left positioned after
            // the whole list.
            for (int i = 0; i < answerCount; i++)
            {
                byte points = inputStream.readByte();
                String answerText = inputStream.readUTF();

                if (i < answers.length)
                {
                    answers[i] = new Answer();

                    answers[i].points = points;
                    answers[i].text = answerText.toCharArray();
                    answers[i].textLength = answerText.length();

                }
                else
                {
                    new StringBuffer().append("WARNING: too many answers, ignoring answer ").append(i).append(", ").append(answerText).toString();
                }
            }
        }
        catch (Throwable t)
        {
            // IOExceptions leave through rethrow without a throws clause; a negative count fails
            // at the array allocation before anything is read.
            throw AnswerList.<RuntimeException>rethrow(t);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
