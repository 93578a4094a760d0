/*
 * Checks AnswerList.readAnswers on 22 entries, each a points byte and a UTF string, followed by
 * one more string. It expects twenty answers kept, the twentieth with its points, text and length
 * intact. It also expects the stream to be left just after the 22nd entry.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class AnswerListTest {
    @Test
    public void readsEachAnswerAndDropsThoseOverTwenty() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 22; i++) {
            // Points run 0, 5, 10 and so on, so entry 19 carries 95.
            out.writeByte(i * 5);
            out.writeUTF("Answer " + i);
        }
        out.writeUTF("next question");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        AnswerList list = new AnswerList();
        list.readAnswers(in, (byte) 22);
        assertEquals(20, list.answers.length);
        assertEquals(95, list.answers[19].points);
        assertEquals("Answer 19", new String(list.answers[19].text));
        assertEquals(9, list.answers[19].textLength);
        // Reading this string proves the two dropped entries were consumed.
        assertEquals("next question", in.readUTF());
    }
}
