package com.solrolia.carabao.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.inputmethod.InputMethodManager;

import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.widget.CarabaoEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Maintains textfield to mentioning input buffer relationship.
 */
public class MentioningBehavior implements TextWatcher, CarabaoEditText.OnSelectionChangedListener {

    /**
     * Trigger prefix. A candidate range counts only when it begins with this, and listeners
     * receive the expression without it.
     */
    private static final String TRIGGER_CHARACTER = "@";
    private static final String APPENDED_AFTER_MENTION = " ";
    /**
     * Triggering is refused once the whole buffer already holds this many mention spans.
     */
    private static final int MENTION_LIMIT = 20;
    private static final int MINIMUM_CHARACTER_LENGTH = 2;

    /**
     * Held weakly so this behavior does not keep the view alive. Once the view is gone, reads fall
     * back to an empty buffer.
     */
    private final WeakReference<CarabaoEditText> mTextField;
    private final int mMentionColor;

    private OnTriggerListener mTriggerListener;
    private InputMethodManager mInputMethodManager;

    /**
     * Trigger plus typed expression in the buffer. A location of Integer.MAX_VALUE marks that no
     * buffer is active.
     */
    private TextRange mMentionRange = new TextRange();
    /**
     * Text of mMentionRange without the trigger. It is null when no range is active or only the
     * trigger was typed.
     */
    private CharSequence mMentionString;
    /**
     * End of the last text mutation. Selection changes landing here or one before are treated as
     * echoes of typing.
     */
    private int mCursorLocation = 0;

    private boolean mTriggered = false;
    /**
     * Filled in beforeTextChanged and applied then cleared in afterTextChanged, because the buffer
     * must not be changed from the earlier two callbacks.
     */
    private List<TextRange> mRemoveableMentions = new ArrayList<>();
    private List<BreakableMention> mBreakableMentions = new ArrayList<>();

    public MentioningBehavior(CarabaoEditText textField, int mentionColor) {
        this.mTextField = new WeakReference<>(textField);
        mMentionColor = mentionColor;
    }

    /**
     * Returns object id, start and length for every mention span, in the order getSpans yields
     * them.
     */
    public ArrayList<MentionStruct> getMentions() {
        Editable editableBuffer = getTextStorage();
        MentionableSpan[] spans = editableBuffer.getSpans(0, editableBuffer.length(), MentionableSpan.class);
        ArrayList<MentionStruct> mentions = new ArrayList<>(spans.length);
        for (MentionableSpan span : spans) {
            int start = editableBuffer.getSpanStart(span);
            int end = editableBuffer.getSpanEnd(span);
            mentions.add(new MentionStruct(span.getObjectId(), start, end - start));
        }
        return mentions;
    }

    public int getMentionCount() {
        return getMentionRangesInRange(new TextRange(0, getTextStorage().length())).size();
    }

    @NonNull
    private Editable getTextStorage() {
        CarabaoEditText editText = mTextField.get();
        Editable editableBuffer = editText != null ? editText.getText() : null;
        return editableBuffer == null
                ? Editable.Factory.getInstance().newEditable("")
                : editableBuffer;
    }

    private MentionableSpan[] getMetionableSpansInRange(TextRange range) {
        return getTextStorage().getSpans(range.location,
                range.location + range.length, MentionableSpan.class);
    }

    private List<TextRange> getMentionRangesInRange(TextRange range) {
        Editable buffer = getTextStorage();
        MentionableSpan[] mentions = getMetionableSpansInRange(range);
        List<TextRange> result = new ArrayList<>(mentions.length);
        for (MentionableSpan mention : mentions) {
            int start = buffer.getSpanStart(mention);
            int end = buffer.getSpanEnd(mention);
            result.add(new TextRange(start, end - start));
        }
        return result;
    }

    /**
     * Puts spans over text already present at the given positions. A null or empty list leaves the
     * buffer untouched. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the mention.
     */
    public void setMentions(List<MentionStruct> structs) {
        if (structs == null || structs.size() == 0) return;

        Editable buffer = getTextStorage();
        for (MentionStruct struct : structs) {
            int location = struct.getLocation();
            int length = struct.getLength();

            MentionableSpan mention = new MentionableSpan(mMentionColor, struct.getUserId());
            buffer.setSpan(mention, location, location + length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private boolean isMentionRangeValid(TextRange mentionRangeCandidate,
                                        CharSequence string) {
        if (mentionRangeCandidate.location == Integer.MAX_VALUE) return false;

        if (mentionRangeCandidate.length == 0) return false;

        if (!TextRange.locationInRange(mentionRangeCandidate.location,
                new TextRange(0, string.length()))) return false;

        int triggerLength = TRIGGER_CHARACTER.length();
        CharSequence mentionString = mentionRangeCandidate.substringOfString(string);
        CharSequence head = mentionString.subSequence(0, triggerLength);
        CharSequence tail = mentionString.subSequence(
                mentionString.length() - 1, mentionString.length());
        if (head == null || tail == null) return false;

        return TRIGGER_CHARACTER.contentEquals(head)
                && !Character.isWhitespace(tail.charAt(0));
    }

    /* State Control */

    private boolean isStateTriggerable() {
        return isMentioningRangeLegit()
                && isMentionLengthLegit()
                && isMentionLimitLegit();
    }

    /**
     * Dismissable only while triggered and once one of the triggerable conditions stops holding.
     */
    private boolean isStateDismissable() {
        return mTriggered && !isStateTriggerable();
    }

    private boolean isMentioningRangeLegit() {
        return mMentionRange != null && mMentionRange.location != Integer.MAX_VALUE;
    }

    private boolean isMentionLengthLegit() {
        return mMentionString != null && mMentionString.length() >= MINIMUM_CHARACTER_LENGTH;
    }

    private boolean isMentionLimitLegit() {
        return getMentionCount() < MENTION_LIMIT;
    }

    /**
     * Without a listener, the state rules alone decide.
     */
    private boolean isListenerTriggerable() {
        return mTriggerListener == null
                || mTriggerListener.shouldTriggerMentioning(mMentionString);
    }

    private boolean isListenerDismissable() {
        return mTriggerListener == null
                || mTriggerListener.shouldDismissMentioning(mMentionString);
    }

    /**
     * Repeating the current state neither reassigns it nor notifies the listener again.
     */
    public void setTriggered(boolean triggered) {
        if (mTriggered == triggered) return;  // for handling double calls

        mTriggered = triggered;
        if (mTriggerListener == null) return;

        if (triggered) {
            mTriggerListener.onDidTriggerMentioning(mMentionString);
        } else {
            mTriggerListener.onDidDismissMentioning(mMentionString);
        }
    }

    public void setTriggerListener(OnTriggerListener listener) {
        mTriggerListener = listener;
    }

    /* Public Hooks */

    public void bindToTextView(CarabaoEditText textField) {
        // Must run before mention(), which needs the input method manager set here.
        textField.addTextChangedListener(this);
        textField.addSelectionChangeListener(this);
        Context context = textField.getContext();
        mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Walks into the mention registration flow.
     *
     * @param objectId mentioned object (e.g. user, tag, etc) unique id.
     */
    public void mention(long objectId, String displayedString, CarabaoEditText textField) {
        // Ignored when no mention buffer is active.
        if (mMentionRange.location == Integer.MAX_VALUE) return;

        // The span covers only the displayed text. The appended space stays outside it, so further
        // typing does not join the mention. For example "Ann" becomes "Ann " with the span on 0..3
        // and an expected range length of 4.
        SpannableStringBuilder replaceMentionText = new SpannableStringBuilder(displayedString);
        MentionableSpan span = new MentionableSpan(mMentionColor, objectId);
        replaceMentionText.setSpan(span, 0, replaceMentionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        replaceMentionText.append(APPENDED_AFTER_MENTION);

        Editable buffer = getTextStorage();
        TextRange expectedMentionRange = new TextRange(mMentionRange.location,
                replaceMentionText.length());
        // Replaces the trigger and the expression. This replace fires this object's watcher
        // callbacks itself.
        buffer.replace(mMentionRange.location, mMentionRange.location + mMentionRange.length,
                replaceMentionText, 0, replaceMentionText.length());

        // The input method is restarted so it reloads the replaced text. The cursor is then placed
        // after the appended space.
        mInputMethodManager.restartInput(textField);
        textField.setSelection(TextRange.maxRange(expectedMentionRange));
    }

    public void dismiss() {
        setTriggered(false);
    }

    private void updateMentionString() {
        if (mMentionRange.location == Integer.MAX_VALUE
                || mMentionRange.length <= TRIGGER_CHARACTER.length()) {
            mMentionString = null;
            return;
        }

        int triggerLength = TRIGGER_CHARACTER.length();
        TextRange excludedCommRange = new TextRange(mMentionRange.location + triggerLength,
                mMentionRange.length - triggerLength);
        mMentionString = excludedCommRange.substringOfString(getTextStorage());
    }

    /**
     * Validates mentions with respect to the current editing range.
     * Records the mentions to be removed if the editing range deletes up to their end.
     * Note mentions might be broken if they exist on the boundary of
     * the cursor location, and is verified later in *afterTextChanged*.
     * *beforeTextChanged* is invoked each time characters are inserted and deleted.
     *
     * @param string         textfield string before input.
     * @param mutatingRange  original mutating range.
     * @param sequenceLength negative when deletion, 0 when replacing equal length, positive when insertion.
     */
    private void validateMentionsForEditingRange(CharSequence string, TextRange mutatingRange,
                                                 int sequenceLength) {
        // Only mentions that begin before the mutation end are examined.
        List<TextRange> mentionRanges = getMentionRangesInRange(new TextRange(0,
                TextRange.maxRange(mutatingRange)));
        for (TextRange mentionRange : mentionRanges) {
            TextRange originalExclusiveMentionRange = new TextRange(0,
                    TextRange.maxRange(mentionRange));
            // Expected mention range after the edit, with its length shifted by sequenceLength.
            TextRange exclusiveMentionRangeAfterMutate = new TextRange(mentionRange.location,
                    mentionRange.length + sequenceLength);
            boolean startsInMentionRange = TextRange.locationInRange(mutatingRange.location,
                    originalExclusiveMentionRange);

            boolean shouldUpdate = mutatingRange.location == mentionRange.location
                    && TextRange.maxRange(mutatingRange) <= mentionRange.location
                    && sequenceLength == 0;

            boolean shouldBreak = startsInMentionRange
                    && TextRange.locationInRange(mutatingRange.location, mentionRange)
                    && !shouldUpdate;

            // A deletion reaching exactly the mention end marks the whole mention for removal, so
            // a backspace on its last character erases all of it.
            boolean shouldRemove = startsInMentionRange
                    && TextRange.maxRange(mutatingRange) == TextRange
                    .maxRange(mentionRange)
                    && sequenceLength < 0;

            // Removal takes precedence, so a mention is never recorded as both removable and
            // breakable.
            if (shouldRemove) {
                mRemoveableMentions.add(exclusiveMentionRangeAfterMutate);
            } else if (shouldBreak) {
                mBreakableMentions.add(new BreakableMention(mentionRange.substringOfString(
                        string), exclusiveMentionRangeAfterMutate));
            }
        }
    }

    /**
     * Forcibly removes mentions in mutating ranges.
     *
     * @param mutatingRange range of mentions to be removed.
     */
    private void removeMentionInRange(TextRange mutatingRange) {
        Editable buffer = getTextStorage();
        for (MentionableSpan mention : getMetionableSpansInRange(mutatingRange)) {
            int start = buffer.getSpanStart(mention);
            int end = buffer.getSpanEnd(mention);
            // Deletes the mention text as well as its span.
            buffer.replace(start, end, "");
            buffer.removeSpan(mention);
        }
    }

    /**
     * Triggers breaking of mentions if final token doesn't match expected.
     *
     * @param editableSequence mutated string buffer on textfield.
     * @param breakableMention expected mention object at the mutating range.
     */
    private void verifyBreakableMention(CharSequence editableSequence, BreakableMention
            breakableMention) {
        TextRange mentionRange = breakableMention.range;
        // Skipped when the recorded range no longer fits the edited text.
        if (!mentionRange.isValid(editableSequence)) return;

        String originalString = breakableMention.originalText.toString();
        String recentString = mentionRange.substringOfString(editableSequence).toString();
        // Identical text keeps the mention. Any difference drops the span but keeps the text.
        if (originalString.equals(recentString)) return;

        breakMentionInRange(breakableMention.range);
    }

    /**
     * Breaks mention range. Removes mention spans, but text is retained.
     *
     * @param mentionRange range of mention to be broken.
     */
    private void breakMentionInRange(TextRange mentionRange) {
        Editable buffer = getTextStorage();
        MentionableSpan[] mentions = getMetionableSpansInRange(mentionRange);
        for (MentionableSpan mention : mentions) {
            buffer.removeSpan(mention);
        }
    }

    /**
     * Update {@link MentioningBehavior#mMentionRange} on
     * triggering or range mutation that encompasses {@link MentioningBehavior#mMentionRange}.
     * while {@link MentioningBehavior#mMentionRange} is valid.
     * <p>
     * Scenario: user types on a textfield. <p>
     * - Detect triggering or resuming of triggering state, claims the input buffer. <p>
     * - For succeeding inputs (if a state is triggered), the expression encapsulating the input
     * buffer and it's mutated location is updated. <p>
     * - If current trigger state is not reflected with the recent expression, remove the
     * expression.
     *
     * @param string   string after input.
     * @param range    original editing range.
     * @param inserted length change of the string at {@link TextRange#location}.
     */
    private void updateInputBuffer(CharSequence string, TextRange range, int inserted) {
        // A freshly inserted trigger starts a new buffer. Otherwise an active buffer grows or
        // shrinks by the inserted count.
        if (TRIGGER_CHARACTER.contentEquals(range.substringOfString(string))) {
            mMentionRange = range;
        } else if (mMentionRange.location != Integer.MAX_VALUE) {
            mMentionRange.length += inserted;
        }
        // Any invalid result resets the buffer to the inactive marker.
        if (!isMentionRangeValid(mMentionRange, string)) {
            mMentionRange = new TextRange(Integer.MAX_VALUE, 0);
        }
    }

    /**
     * Recovers input buffer from near original editing range boundary.
     *
     * @param string string after input.
     * @param range  original editing range.
     */
    private void recoverInputBuffer(CharSequence string, TextRange range) {
        // Adopts the word near the edit only when it forms a valid candidate. Otherwise the
        // current range is kept.
        TextRange fixedMutatingRange = TextRange.wordBoundaryNearRange(range, string);
        if (isMentionRangeValid(fixedMutatingRange, string)) mMentionRange = fixedMutatingRange;
    }

    /**
     * Re-evaluates the triggering state currently present.
     */
    private void considerTriggeringMention() {
        // Both triggering and dismissing need the listener's consent.
        if (!mTriggered && isStateTriggerable() && isListenerTriggerable()) {
            setTriggered(true);
        } else if (isStateDismissable() && isListenerDismissable()) {
            setTriggered(false);
        }

        // Fires on every evaluation while the state is triggerable, even right after triggering or
        // when the listener refused it.
        if (isStateTriggerable() && mTriggerListener != null) {
            mTriggerListener.onDidUpdateMention(mMentionString);
        }
    }

    /* TextWatcher */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Negative for deletion, 0 for equal-length replacement, positive for insertion.
        int diff = after - count;
        TextRange mutateRange = new TextRange(start, count);

        // validate mentions that encompasses mutation range.
        validateMentionsForEditingRange(s, mutateRange, diff);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int sequenceLength = count - before;
        TextRange mutateRange = new TextRange(start, count);

        // A single-character insert may start a buffer. Other edits only maintain an active
        // buffer, or else try recovery near the edit.
        boolean shouldUpdate = sequenceLength == 1;
        if (shouldUpdate || mMentionRange.location != Integer.MAX_VALUE) {
            // updates input range on a single character insertion,
            // or maintains buffer during the mention state.
            updateInputBuffer(s, mutateRange, sequenceLength);
        } else {
            // other mutations: recover buffer near the edited range.
            recoverInputBuffer(s, mutateRange);
        }

        updateMentionString();
        considerTriggeringMention();

        // update cursor location.
        mCursorLocation = TextRange.maxRange(mutateRange);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // clear range buffers first: removing a mention edits the buffer, which calls this again.
        List<TextRange> removeables = new ArrayList<>(mRemoveableMentions);
        List<BreakableMention> breakables = new ArrayList<>(mBreakableMentions);
        mRemoveableMentions.clear();
        mBreakableMentions.clear();

        // execute recorded removables & breakables mention ranges to remove.
        for (TextRange range : removeables) removeMentionInRange(range);
        for (BreakableMention mention : breakables) verifyBreakableMention(s, mention);
    }

    /* Cursor Change */

    @Override
    public void onSelectionChanged(CarabaoEditText textField, int selectionStart, int selectionEnd) {
        // Selection changes at or one before the last edit end are ignored so typing does not
        // reset the buffer. An empty field is ignored too.
        TextRange selectionRange = new TextRange(selectionStart, selectionEnd - selectionStart);

        // early escape: selection range is same as the range updated before.
        if (selectionRange.location == mCursorLocation
                || selectionRange.location == mCursorLocation - 1
                || TextUtils.isEmpty(textField.getText())) return;

        // Moving the selection elsewhere discards the mention buffer.
        mMentionRange = new TextRange();
        updateMentionString();

        List<TextRange> mentionRangesInSelection = getMentionRangesInRange(selectionRange);
        // A selection touching a mention is widened to cover the last returned one whole. For
        // example, a cursor at 4 inside mention 2..7 becomes 2..7.
        if (mentionRangesInSelection.size() > 0) {
            // adjust selection range to fit mentions.
            TextRange lastMention = mentionRangesInSelection
                    .get(mentionRangesInSelection.size() - 1);
            int origin = lastMention.location;
            // Holds the mention end, not its length.
            int length = TextRange.maxRange(lastMention);
            textField.setSelection(Math.min(selectionStart, origin), Math.max(selectionEnd, length));
        } else {
            considerTriggeringMention();
            // MAX_VALUE so the next selection change is never skipped as a typing echo.
            mCursorLocation = Integer.MAX_VALUE;
        }
    }

    public interface OnTriggerListener {
        /**
         * Called on initiating of triggering.
         *
         * @param expression mention excluding {@link MentioningBehavior#TRIGGER_CHARACTER}
         * @return true if mentioning should trigger, false if not.
         */
        boolean shouldTriggerMentioning(@NonNull CharSequence expression);

        /**
         * Called on updates to the expression during triggering state.
         * Note that it is NOT called on dismisses of triggering state.
         *
         * @param expression mention excluding {@link MentioningBehavior#TRIGGER_CHARACTER}
         */
        void onDidUpdateMention(@NonNull CharSequence expression);

        /**
         * Called on after triggering state is upheld.
         *
         * @param expression mention excluding {@link MentioningBehavior#TRIGGER_CHARACTER}
         */
        void onDidTriggerMentioning(@NonNull CharSequence expression);

        /**
         * Called on initiating of dismissing.
         *
         * @param expression mention excluding {@link MentioningBehavior#TRIGGER_CHARACTER}
         * @return true if mentioning should dismiss, false if not.
         */
        boolean shouldDismissMentioning(@Nullable CharSequence expression);

        /**
         * Called on after dismissing of triggering state is done.
         *
         * @param expression mention excluding {@link MentioningBehavior#TRIGGER_CHARACTER}
         */
        void onDidDismissMentioning(@Nullable CharSequence expression);
    }

    /**
     * Mention text captured before an edit, plus its expected range after it. Compared in
     * afterTextChanged.
     */
    private static class BreakableMention {
        final CharSequence originalText;
        final TextRange range;

        BreakableMention(CharSequence originalText, TextRange range) {
            this.originalText = originalText;
            this.range = range;
        }
    }

    /**
     * Tags mention text with its object id and tints it. UpdateAppearance marks it as affecting
     * appearance only.
     */
    static class MentionableSpan extends CharacterStyle implements UpdateAppearance {
        private final long mObjectId;
        private final int mColor;

        MentionableSpan(int color, long objectId) {
            mColor = color;
            mObjectId = objectId;
        }

        public long getObjectId() {
            return mObjectId;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(mColor);
        }
    }
}
