/*
 * Drives a CarabaoEditText one character at a time through a MentioningBehavior bound to it, and
 * records the picker callbacks in a shared list so their order can be checked. The test picks a
 * user and checks the span the behavior records. It then passes the field's text and mentions
 * through MentionStruct's sanitizing and markup steps, and finally deletes a letter of the name to
 * see the mention dropped. The trigger listener is set before any typing, so each inserted
 * character reaches it.
 */
package com.solrolia.carabao.rules;

import android.graphics.Color;

import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.util.MentioningBehavior;
import com.solrolia.carabao.widget.CarabaoEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MentioningBehavior in a composer field, and the @[id:Name] markup the jobs send for its mentions. */
public class MentionsTest extends RulesTestCase {

    /**
     * Log of picker callbacks in call order, written as "show <expression>" and "hide"; the
     * assertions compare its toString, for example "[show an, hide]".
     */
    private final List<String> mPrompts = new ArrayList<>();

    /**
     * Accepts every trigger and every dismissal and logs only show and hide, so updates to the
     * expression never appear in the log.
     */
    private final MentioningBehavior.OnTriggerListener mPicker = new MentioningBehavior.OnTriggerListener() {
        @Override
        public boolean shouldTriggerMentioning(CharSequence expression) {
            return true;
        }

        @Override
        public void onDidUpdateMention(CharSequence expression) {
        }

        @Override
        public void onDidTriggerMentioning(CharSequence expression) {
            mPrompts.add("show " + expression);
        }

        @Override
        public boolean shouldDismissMentioning(CharSequence expression) {
            return true;
        }

        @Override
        public void onDidDismissMentioning(CharSequence expression) {
            mPrompts.add("hide");
        }
    };

    /**
     * Inserts each character separately at the current selection end, so the behavior sees one
     * edit per keystroke rather than one bulk change.
     */
    private static void type(CarabaoEditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
    }

    @Test
    public void aPickedUserBecomesOneMentionSentAsMarkup() {
        CarabaoEditText field = new CarabaoEditText(RuntimeEnvironment.getApplication());
        MentioningBehavior mentions = new MentioningBehavior(field, Color.BLUE);
        mentions.bindToTextView(field);
        mentions.setTriggerListener(mPicker);

        // The picker opens from the second letter after "@".
        type(field, "  Hi @a");
        assertTrue(mPrompts.isEmpty());
        type(field, "n");
        assertEquals("[show an]", mPrompts.toString());

        // Picking the user replaces "@an" with the name plus a trailing space, and dismisses the
        // picker.
        mentions.mention(1, "Ana", field);
        assertEquals("[show an, hide]", mPrompts.toString());
        assertEquals("  Hi Ana ", field.getText().toString());
        // Holds the id passed to mention, index 5 where "Ana" starts in "  Hi Ana " (two spaces,
        // "Hi", a space), and the name's length 3.
        assertEquals(Collections.singletonList(new MentionStruct(1, 5, 3)), mentions.getMentions());

        // What a comment or review job sends: tidied text, mentions moved along, then the markup.
        type(field, "\n\n\n\nso good  ");
        List<MentionStruct> sent = mentions.getMentions();
        // Sanitizing trims the two leading spaces and the trailing spaces and cuts the four
        // newlines to two, so the mention that started at 5 now starts at 3, where markupContent
        // writes @[1:Ana].
        String content = MentionStruct.sanitizedParagraphsAffectingMentions(field.getText().toString(), sent);
        assertEquals("Hi Ana \n\nso good", content);
        assertEquals("Hi @[1:Ana] \n\nso good", MentionStruct.markupContent(content, sent));

        // A backspace on the name's last letter takes the whole mention away.
        field.getText().delete(7, 8);
        // Only index 7, the final "a", was deleted, yet "An" is gone as well.
        assertEquals("  Hi  \n\n\n\nso good  ", field.getText().toString());
        assertTrue(mentions.getMentions().isEmpty());
    }
}
