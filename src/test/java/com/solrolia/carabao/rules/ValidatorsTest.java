/*
 * Exercises the checks the profile, comment and list jobs run before sending.
 * UpdateUserJob.validate returns null when every field passes. Otherwise it returns one Error for
 * the earliest failing field, in the order first name, last name, email, website, Instagram.
 * UserWebsiteValidator is also tested alone for its normalized output, and the comment and list
 * jobs through isValid.
 */
package com.solrolia.carabao.rules;

import com.solrolia.carabao.job.CreateListJob;
import com.solrolia.carabao.job.PostCommentJob;
import com.solrolia.carabao.job.UpdateUserJob;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.validator.Validator;
import com.solrolia.carabao.validator.user.UserWebsiteValidator;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input rules the profile, comment and list jobs check before they send anything. */
public class ValidatorsTest extends RulesTestCase {

    /**
     * A user with only its id set, used as the author or owner in each job.
     */
    private static User ana() {
        User user = new User();
        user.setId(1);
        return user;
    }

    /**
     * One job per case with all five fields set, so validate sees each of them.
     */
    private static UpdateUserJob profile(String first, String last, String email, String website, String instagram) {
        UpdateUserJob job = new UpdateUserJob(ana());
        job.setFirstName(first);
        job.setLastName(last);
        job.setEmail(email);
        job.setWebsite(website);
        job.setInstagram(instagram);
        return job;
    }

    @Test
    public void profileFieldsAreCheckedInOrderAndTheFirstBadOneIsReported() {
        // Empty website and Instagram both pass, so those fields are optional; hyphens and
        // apostrophes are accepted inside names.
        assertNull(profile("Jo-Ann", "O'Neil", "ana@example.com", "", "").validate());
        // Accented letters, spaces in a last name, a website with no scheme, and a handle with a
        // dot and an underscore all pass.
        assertNull(profile("Ána", "de la Cruz", "ana@example.com", "example.com", "ana.reyes_1").validate());
        // Every field here is bad, yet only INVALID_FIRST_NAME comes back, which shows the
        // checking order.
        assertEquals(UpdateUserJob.Error.INVALID_FIRST_NAME, profile("-Al", "Reyes", "bad", "ftp://x.org", "a b").validate());
        // A one-letter first name fails, as do names that start or end with a hyphen.
        assertEquals(UpdateUserJob.Error.INVALID_FIRST_NAME, profile("A", "Reyes", "ana@example.com", "", "").validate());
        assertEquals(UpdateUserJob.Error.INVALID_LAST_NAME, profile("Ana", "Reyes-", "ana@example.com", "", "").validate());
        // The bad website after the bad email goes unreported.
        assertEquals(UpdateUserJob.Error.INVALID_EMAIL, profile("Ana", "Reyes", "ana@example", "ftp://x.org", "").validate());
        assertEquals(UpdateUserJob.Error.INVALID_EMAIL, profile("Ana", "Reyes", "ana reyes@example.com", "", "").validate());
        assertEquals(UpdateUserJob.Error.INVALID_WEBSITE, profile("Ana", "Reyes", "ana@example.com", "ftp://x.org", "a b").validate());
        // A leading "@" makes the handle invalid.
        assertEquals(UpdateUserJob.Error.INVALID_INSTAGRAM, profile("Ana", "Reyes", "ana@example.com", "", "@ana").validate());
    }

    @Test
    public void websiteNeedsAWebSchemeAndGetsHttpWhenItHasNone() {
        UserWebsiteValidator website = new UserWebsiteValidator();
        Validator.ValidationResult<CharSequence> bare = website.validateValue("  example.com/menu ");
        assertTrue(bare.valid);
        assertEquals("http://example.com/menu", bare.output.toString());
        assertEquals("https://example.com", website.validateValue("https://example.com").output.toString());
        // Only the default scheme left in the field clears it.
        Validator.ValidationResult<CharSequence> cleared = website.validateValue("http://");
        assertTrue(cleared.valid);
        assertEquals("", cleared.output.toString());
        // Non-web schemes and text containing spaces are rejected.
        assertFalse(website.validateValue("ftp://example.com").valid);
        assertFalse(website.validateValue("javascript:alert(1)").valid);
        assertFalse(website.validateValue("not a site").valid);
    }

    @Test
    public void commentsAndListNamesNeedTextAfterTrimming() {
        Review review = new Review();
        review.setId(7);
        assertFalse(new PostCommentJob(review, ana(), "", Collections.<MentionStruct>emptyList()).isValid());
        // Whitespace-only comments count as empty.
        assertFalse(new PostCommentJob(review, ana(), " \n\t ", Collections.<MentionStruct>emptyList()).isValid());
        // Blank lines inside a comment are allowed.
        assertTrue(new PostCommentJob(review, ana(), "Great broth.\n\nGo early.", Collections.<MentionStruct>emptyList()).isValid());

        assertFalse(new CreateListJob(ana(), "   ").isValid());
        // A line break inside a list name is rejected even though each line has text, while
        // surrounding spaces are fine.
        assertFalse(new CreateListJob(ana(), "Date\nnight").isValid());
        assertTrue(new CreateListJob(ana(), " Date night ").isValid());
    }
}
