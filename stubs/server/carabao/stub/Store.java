// Stand-in for the app's backend API: its in-memory data (seeded from seed.json) and the answer to each request.
package carabao.stub;

import carabao.stub.ApiServer.Call;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static carabao.stub.ApiServer.invalid;
import static carabao.stub.ApiServer.status;

final class Store {

    private static final int PAGE = 10;
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** Reviews can be edited and comments deleted this long after they are posted. */
    private static final long EDIT_WINDOW = 15 * MINUTE;
    private static final ZoneId ZONE = ZoneId.of("Asia/Manila");
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    private static final String[] USER_KEYS = {"first_name", "last_name", "gender", "about", "title", "url",
            "instagram_username", "twitter_screen_name", "twitter_id"};
    private static final Pattern MENTION = Pattern.compile("@\\[(\\d+):([^\\]]*)\\]");
    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*");
    @SuppressWarnings("unchecked")
    private static final Collector<Object, ?, JSONArray> ARRAY = Collector.of(JSONArray::new, JSONArray::add,
            (first, second) -> { first.addAll(second); return first; });
    private static final Comparator<JSONObject> NEWEST =
            Comparator.<JSONObject>comparingLong(o -> n(o, "created")).thenComparingLong(o -> n(o, "id")).reversed();

    private final String mBase;
    private final long mStartedAt = System.currentTimeMillis();
    private long mUsersChangedAt = mStartedAt;
    private long mSequence = 1000;

    private final Map<Long, JSONObject> mUsers = new LinkedHashMap<>(), mCategories = new LinkedHashMap<>(),
            mPlaces = new LinkedHashMap<>(), mSpecials = new LinkedHashMap<>(), mReviews = new LinkedHashMap<>(),
            mComments = new LinkedHashMap<>(), mLists = new LinkedHashMap<>(), mSaved = new LinkedHashMap<>(),
            mNotes = new LinkedHashMap<>(), mDevices = new LinkedHashMap<>(), mRecs = new LinkedHashMap<>(),
            mActivities = new LinkedHashMap<>(), mSuggested = new LinkedHashMap<>();
    /** Session token or Facebook token → user id. */
    private final Map<String, Long> mTokens = new HashMap<>(), mFacebook = new HashMap<>();
    /** "follower:source", "user:review", "user:badge", "user:special" → time. */
    private final Map<String, Long> mFollows = new LinkedHashMap<>(), mLikes = new LinkedHashMap<>(),
            mUnlocked = new HashMap<>(), mRedeemed = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private final List<JSONObject> mBadges = new ArrayList<>(), mLocations = new ArrayList<>(), mInbox = new ArrayList<>();

    /** The caller and the search centre of the request being answered. */
    private JSONObject mMe;
    private double[] mCenter;

    Store(String base) {
        mBase = base;
        JSONObject seed = readSeed();
        for (JSONObject c : each(seed, "categories")) {
            mCategories.put(n(c, "id"), c);
        }
        mLocations.addAll(each(seed, "locations"));
        mBadges.addAll(each(seed, "badges"));
        for (JSONObject u : each(seed, "users")) {
            long created = ago(u, "age_h");
            JSONObject user = addUser(n(u, "id"), false, created);
            user.putAll(u);
            user.put("created", created);
            if (u.get("token") != null) {
                mTokens.put(s(u, "token"), n(u, "id"));
            }
            if (u.get("facebook_token") != null) {
                mFacebook.put(s(u, "facebook_token"), n(u, "id"));
            }
        }
        for (JSONObject p : each(seed, "places")) {
            p.put("created", ago(p, "age_h"));
            long position = 0;
            for (JSONObject section : each(p, "menu")) {
                section.put("id", next());
                section.put("position", ++position);
                long itemPosition = 0;
                for (JSONObject item : each(section, "items")) {
                    item.put("id", next());
                    item.put("position", ++itemPosition);
                    long optionPosition = 0;
                    for (JSONObject option : each(item, "options")) {
                        option.put("position", ++optionPosition);
                    }
                }
            }
            mPlaces.put(n(p, "id"), p);
        }
        for (JSONObject sp : each(seed, "specials")) {
            sp.put("start", ago(sp, "start_age_h"));
            sp.put("end", ago(sp, "end_age_h"));
            mSpecials.put(n(sp, "id"), sp);
        }
        // Actions are replayed through the same code as requests, so activities, notifications and
        // badges follow from them.
        for (JSONObject f : each(seed, "follows")) {
            follow(user(n(f, "from")), user(n(f, "to")), ago(f, "age_h"));
        }
        for (JSONObject r : each(seed, "recommendations")) {
            addRecommendation(n(r, "id"), user(n(r, "from")), n(r, "to"), place(n(r, "place_id")), ago(r, "age_h"));
        }
        for (JSONObject r : each(seed, "reviews")) {
            mMe = user(n(r, "user_id"));
            JSONObject review = addReview(n(r, "id"), place(n(r, "place_id")), (int) n(r, "rating"), s(r, "content"),
                    ids(r, "credit_to").stream().map(String::valueOf).collect(Collectors.toList()), ago(r, "age_h"));
            for (Object image : (JSONArray) r.getOrDefault("photos", new JSONArray())) {
                addPhoto(review, image.toString(), Integer.MAX_VALUE, n(review, "created"));
            }
            unlockBadges(mMe, n(review, "id"), n(review, "created"));
            if (r.get("featured_age_h") != null) {
                review.put("featured", ago(r, "featured_age_h"));
            }
        }
        for (JSONObject like : each(seed, "likes")) {
            mMe = user(n(like, "user_id"));
            like(review(n(like, "review_id")), ago(like, "age_h"));
        }
        for (JSONObject c : each(seed, "comments")) {
            mMe = user(n(c, "user_id"));
            addComment(review(n(c, "review_id")), s(c, "content"), ago(c, "age_h"));
        }
        for (JSONObject l : each(seed, "lists")) {
            JSONObject list = addList(n(l, "user_id"), s(l, "name"), true, ago(l, "age_h"));
            list.put("places", l.get("places"));
        }
        for (JSONObject note : each(seed, "notifications")) {
            JSONObject added = addNote(n(note, "user_id"), 0, s(note, "type"), "url", 0, s(note, "content"), ago(note, "age_h"));
            added.put("path", s(note, "path").replace("{base}", mBase));
        }
        for (JSONObject list : each(seed, "suggested_lists")) {
            mSuggested.put(n(list, "id"), list);
        }
        // Seeded notifications older than two days count as read.
        for (JSONObject note : mNotes.values()) {
            note.put("read", n(note, "created") < mStartedAt - 2 * DAY);
        }
        mMe = null;
    }

    private static JSONObject readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/seed.json"));
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return (JSONObject) JSONValue.parseWithException(reader);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (org.json.simple.parser.ParseException e) {
            throw new IllegalStateException("seed.json: " + e);
        }
    }

    /** Called for each request before its handler: finds the caller by session token. */
    JSONObject begin(String token) {
        Long id = token == null ? null : mTokens.get(token);
        mMe = id == null ? null : mUsers.get(id);
        mCenter = null;
        return mMe;
    }

    // ---------------------------------------------------------------- sessions, devices, Twitter

    Object createGuest(Call c) {
        JSONObject guest = addUser(next(), true, now());
        guest.put("first_name", "Guest");
        return loggedIn(guest);
    }

    Object logInWithFacebook(Call c) {
        String token = c.param("access_token");
        if (token == null || token.trim().isEmpty()) throw invalid("access_token", "is invalid");
        Long id = mFacebook.get(token);
        if (id != null) {
            JSONObject user = mUsers.get(id);
            if (b(user, "suspended")) throw status(403);
            return loggedIn(user);
        }
        // A new account; an open guest session becomes that account.
        JSONObject user = mMe != null && b(mMe, "guest") ? mMe : addUser(next(), false, now());
        if (b(user, "guest")) {
            addActivity(user, "join", n(user, "id"), "joined", now());
        }
        user.put("guest", false);
        user.put("first_name", "New");
        user.put("last_name", "Member");
        user.put("facebook_id", String.valueOf(Math.abs((long) token.hashCode())));
        mFacebook.put(token, n(user, "id"));
        mUsersChangedAt = now();
        throw new ApiServer.Reply(201, loggedIn(user));
    }

    private JSONObject loggedIn(JSONObject user) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, n(user, "id"));
        mMe = user;
        JSONObject json = userDetail(user);
        json.put("authentication_token", token);
        return json;
    }

    Object linkTwitter(Call c) {
        String token = c.param("access_token");
        if (blank(token) || blank(c.param("access_secret"))) throw invalid("access_token", "is invalid");
        // Twitter access tokens start with the account id ("<id>-..."); others get a stable number.
        Matcher prefix = Pattern.compile("^(\\d+)-").matcher(token);
        long twitterId = prefix.find() ? Long.parseLong(prefix.group(1)) : Math.abs((long) token.hashCode());
        for (JSONObject other : mUsers.values()) {
            if (other != mMe && n(other, "twitter_id") == twitterId) throw invalid("twitter_id", "has already been taken");
        }
        mMe.put("twitter_id", twitterId);
        mMe.put("twitter_screen_name", "user" + twitterId);
        mUsersChangedAt = now();
        return null;
    }

    Object unlinkTwitter(Call c) {
        mMe.put("twitter_id", 0L);
        mMe.put("twitter_screen_name", "");
        mUsersChangedAt = now();
        return null;
    }

    Object createDevice(Call c) {
        String token = c.param("device[token]");
        if (blank(token)) throw invalid("token", "can't be blank");
        for (JSONObject device : mDevices.values()) {
            if (n(device, "user_id") == myId() && token.equals(device.get("token"))) {
                return obj("id", device.get("id"), "token", token);
            }
        }
        long id = next();
        mDevices.put(id, obj("id", id, "user_id", myId(), "platform", c.param("device[platform]"), "token", token));
        return obj("id", id, "token", token);
    }

    Object deleteDevice(Call c) {
        JSONObject device = mDevices.get(c.id(0));
        if (device == null || n(device, "user_id") != myId()) throw status(404);
        mDevices.remove(c.id(0));
        return null;
    }

    // ---------------------------------------------------------------- users

    Object getProfile(Call c) {
        return userDetail(mMe);
    }

    Object getUser(Call c) {
        return userDetail(user(c.id(0)));
    }

    Object updateProfile(Call c) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : new String[] {"first_name", "last_name", "email", "url", "instagram_username", "about"}) {
            String value = c.param("user[" + key + "]");
            if (value != null) {
                values.put(key, value.trim());
            }
        }
        for (String key : new String[] {"first_name", "last_name"}) {
            if (values.containsKey(key) && !values.get(key).matches("^\\p{L}([\\p{L}\\- ']{0,26})\\p{L}$")) {
                throw invalid(key, values.get(key).isEmpty() ? "can't be blank" : "is invalid");
            }
        }
        String email = values.get("email");
        if (email != null) {
            if (!email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$") || email.length() > 255) {
                throw invalid("email", "is invalid");
            }
            for (JSONObject other : mUsers.values()) {
                if (other != mMe && email.equalsIgnoreCase(s(other, "email"))) {
                    throw invalid("email", "has already been taken");
                }
            }
        }
        if (!blank(values.get("url")) && !values.get("url").matches("^https?://[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$")) {
            throw invalid("url", "is invalid");
        }
        if (!blank(values.get("instagram_username")) && !values.get("instagram_username").matches("^[\\w.]{2,128}$")) {
            throw invalid("instagram_username", "is invalid");
        }
        mMe.putAll(values);
        mUsersChangedAt = now();
        return null;
    }

    Object uploadAvatar(Call c) {
        byte[] photo = c.files.get("photo");
        if (photo == null || photo.length == 0) throw invalid("photo", "can't be blank");
        String name = "upload-" + next();
        mImages.put(name, photo);
        mMe.put("avatar", name);
        mUsersChangedAt = now();
        return obj("photo", avatar(mMe));
    }

    Object userActivity(Call c) {
        return page(c.offset(), activitiesOf(user(c.id(0))), a -> a);
    }

    Object userBadges(Call c) {
        JSONObject user = user(c.id(0));
        return mBadges.stream().map(badge -> badgeJson(user, badge)).collect(ARRAY);
    }

    Object userFollowers(Call c) {
        return page(c.offset(), followLinks(user(c.id(0)), true), this::userJson);
    }

    Object userSources(Call c) {
        return page(c.offset(), followLinks(user(c.id(0)), false), this::userJson);
    }

    Object userReviews(Call c) {
        JSONObject user = user(c.id(0));
        String q = lower(c.param("q"));
        double[] near = c.param("location") == null ? null : location(c.param("location"));
        return page(c.offset(), select(mReviews.values(), r -> n(r, "user_id") == n(user, "id")
                && (q == null || lower(s(r, "content") + " " + s(place(n(r, "place_id")), "name")).contains(q))
                && (near == null || distance(near, place(n(r, "place_id"))) <= 10_000), NEWEST), this::reviewJson);
    }

    Object findUsers(Call c) {
        String q = lower(c.param("q"));
        Set<String> facebookIds = c.param("facebook_id") == null ? null
                : new LinkedHashSet<>(Arrays.asList(c.param("facebook_id").split(",")));
        return page(c.offset(), select(mUsers.values(), u -> !b(u, "guest") && (facebookIds != null
                ? facebookIds.contains(s(u, "facebook_id"))
                : q != null && lower(s(u, "first_name") + " " + s(u, "last_name")).contains(q)), null), this::userJson);
    }

    Object twitterFriends(Call c) {
        if (blank(c.param("access_token")) || blank(c.param("access_secret"))) throw invalid("access_token", "is invalid");
        return page(c.offset(), select(mUsers.values(), u -> u != mMe && n(u, "twitter_id") != 0, null), this::userJson);
    }

    Object suggestedUsers(Call c) {
        return page(c.offset(), select(mUsers.values(), u -> u != mMe && !b(u, "guest") && !follows(mMe, u),
                Comparator.comparingInt((JSONObject u) -> -followLinks(u, true).size())), this::userJson);
    }

    Object suggestedLists(Call c) {
        return page(c.offset(), new ArrayList<>(mSuggested.values()), list -> obj("id", list.get("id"),
                "name", list.get("name"), "users", suggestedUsers(list).stream().map(this::userJson)
                        .collect(ARRAY)));
    }

    Object suggestedListUsers(Call c) {
        JSONObject list = mSuggested.get(c.id(0));
        if (list == null) throw status(404);
        return page(c.offset(), suggestedUsers(list), this::userJson);
    }

    private List<JSONObject> suggestedUsers(JSONObject list) {
        return ((List<?>) list.get("users")).stream().map(id -> user(((Number) id).longValue())).collect(Collectors.toList());
    }

    Object follow(Call c) {
        JSONObject other = user(c.id(0));
        if (other == mMe) throw invalid("source_id", "can't be yourself");
        if (follows(mMe, other)) throw invalid("source_id", "has already been taken");
        follow(mMe, other, now());
        return null;
    }

    Object unfollow(Call c) {
        JSONObject other = user(c.id(0));
        if (mFollows.remove(n(mMe, "id") + ":" + n(other, "id")) == null) throw invalid("source_id", "is not followed");
        return null;
    }

    Object followAll(Call c) {
        int followed = 0;
        for (String id : c.list("source_id[]")) {
            JSONObject other = mUsers.get(number(id));
            if (other != null && other != mMe && !follows(mMe, other)) {
                follow(mMe, other, now());
                followed++;
            }
        }
        if (followed == 0) throw invalid("source_id", "has already been taken");
        return null;
    }

    Object mentionable(Call c) {
        if (notModifiedSince(c, mUsersChangedAt)) throw new ApiServer.Reply(304, null);
        return select(mUsers.values(), u -> u != mMe && !b(u, "guest"), null).stream().map(this::userJson)
                .collect(ARRAY);
    }

    // ---------------------------------------------------------------- places

    Object explore(Call c) {
        mCenter = c.param("location") != null ? location(c.param("location"))
                : c.param("latitude") != null && c.param("longitude") != null
                ? new double[] {Double.parseDouble(c.param("latitude")), Double.parseDouble(c.param("longitude"))} : null;
        if (mCenter == null) throw invalid("location", "can't be blank");
        String filter = c.arg(0);
        String q = lower(c.param("q"));
        String categoryId = c.param("category_id"), topCategoryId = c.param("top_category_id");
        Map<JSONObject, Double> ranks = new IdentityHashMap<>();
        for (JSONObject p : mPlaces.values()) {
            JSONObject category = mCategories.get(n(p, "category_id"));
            if ((q == null || lower(s(p, "name") + " " + s(p, "address") + " " + s(category, "name")).contains(q))
                    && (categoryId == null || categoryId.equals(s(p, "category_id")))
                    && (topCategoryId == null || topCategoryId.equals(String.valueOf(topCategory(p))))) {
                Double rank = rank(filter, p, distance(mCenter, p));
                if (rank != null) {
                    ranks.put(p, rank);
                }
            }
        }
        return page(c.offset(), select(ranks.keySet(), p -> true,
                Comparator.comparingDouble((JSONObject p) -> ranks.get(p)).thenComparingLong(p -> n(p, "id"))), this::placeJson);
    }

    /** Sort key of a place in an explore tab (ascending), or null when the tab leaves it out. */
    private Double rank(String filter, JSONObject p, double distance) {
        List<JSONObject> reviews = reviewsOf(p);
        switch (filter) {
            case "latest":
                return (double) -n(p, "created");
            case "trending":
                long recent = reviews.stream().filter(r -> n(r, "created") > now() - 7 * DAY).count();
                return recent > 0 ? (double) -recent : null;
            case "nearby":
                return distance <= 20_000 ? distance : null;
            case "specials":
                return currentSpecial(p) != null ? distance : null;
            case "best":
                return reviews.isEmpty() ? null : -average(reviews);
            case "following":
                long latest = reviews.stream().filter(r -> follows(mMe, user(n(r, "user_id"))))
                        .mapToLong(r -> n(r, "created")).max().orElse(0);
                return latest > 0 ? (double) -latest : null;
            case "havent-tried":
                return reviews.stream().anyMatch(r -> n(r, "user_id") == myId()) ? null : distance;
            case "uncharted":
                return reviews.isEmpty() ? distance : null;
            case "open-now":
                return !b(p, "closed") && isOpen(p, ZonedDateTime.now(ZONE)) ? distance : null;
            default:
                throw status(404);
        }
    }

    Object getPlace(Call c) {
        JSONObject p = place(c.id(0));
        JSONObject json = placeJson(p);
        json.put("reviews", obj("all", page(0, reviewsOf(p), this::reviewJson)));
        return json;
    }

    Object placeReviews(Call c) {
        return page(c.offset(), reviewsOf(place(c.id(0))), this::reviewJson);
    }

    Object draftReview(Call c) {
        JSONObject p = place(c.id(0));
        JSONArray recommendTo = new JSONArray();
        for (JSONObject follower : followLinks(mMe, true)) {
            JSONObject json = userJson(follower);
            reviewsOf(p).stream().filter(r -> n(r, "user_id") == n(follower, "id")).findFirst()
                    .ifPresent(r -> json.put("last_review", obj("rating", r.get("rating"))));
            json.put("was_recommended", mRecs.values().stream().anyMatch(rec -> n(rec, "from") == myId()
                    && n(rec, "to") == n(follower, "id") && n(rec, "place_id") == n(p, "id")));
            recommendTo.add(json);
        }
        JSONArray creditTo = new JSONArray();
        for (JSONObject rec : recommendationsTo(myId(), p)) {
            creditTo.add(obj("id", rec.get("id"), "from", userJson(user(n(rec, "from"))), "was_credited", b(rec, "credited")));
        }
        return obj("recommend_to", recommendTo, "credit_to", creditTo);
    }

    Object createReview(Call c) {
        JSONObject p = place(c.id(0));
        long rating = number(c.param("review[rating]"));
        if (rating < 1 || rating > 5) throw invalid("rating", "must be between 1 and 5");
        if (select(mReviews.values(), r -> n(r, "user_id") == myId() && n(r, "created") > now() - MINUTE, null).size() >= 5) {
            throw status(429);
        }
        long t = now();
        if (rating >= 3) {
            for (String id : c.list("review[recommend_to][]")) {
                if (mUsers.containsKey(number(id))) {
                    addRecommendation(next(), mMe, number(id), p, t);
                }
            }
        }
        JSONObject review = addReview(next(), p, (int) rating, c.param("review[content]"),
                rating >= 3 ? c.list("review[credit_to][]") : new ArrayList<>(), t);
        JSONObject badge = unlockBadges(mMe, n(review, "id"), t);
        JSONObject json = reviewJson(review);
        json.put("badge", badge == null ? null : badgeJson(mMe, badge));
        return json;
    }

    Object placeMenu(Call c) {
        return page(c.offset(), each(place(c.id(0)), "menu"), section -> section);
    }

    Object placeRecommenders(Call c) {
        return page(c.offset(), recommenders(place(c.id(0))), this::userJson);
    }

    Object placeSources(Call c) {
        return page(c.offset(), sourceReviewers(place(c.id(0))), this::userJson);
    }

    Object reportPlace(Call c) {
        JSONObject p = place(c.id(0));
        boolean any = !blank(c.param("report[additional_info]"));
        for (String issue : new String[] {"closed", "address", "location", "phone", "business_hours", "duplicate"}) {
            any |= "1".equals(c.param("report[issues][" + issue + "]"));
        }
        if (!any) throw invalid("issues", "can't be blank");
        return file("report", c, "place_id", p.get("id"));
    }

    Object getSpecial(Call c) {
        JSONObject p = place(c.id(0));
        JSONObject special = mSpecials.get(c.id(1));
        if (special == null || n(special, "place_id") != n(p, "id")) throw status(404);
        if (n(special, "end") <= now()) throw status(410);
        return specialJson(special);
    }

    // ---------------------------------------------------------------- reviews and comments

    Object getReview(Call c) {
        JSONObject review = review(c.id(0));
        JSONObject json = reviewJson(review);
        json.put("comments", select(mComments.values(), cm -> n(cm, "review_id") == n(review, "id"),
                Comparator.comparingLong(cm -> n(cm, "created"))).stream().map(this::commentJson)
                .collect(ARRAY));
        return json;
    }

    Object editReview(Call c) {
        JSONObject review = ownReview(c.id(0), true);
        setContent(review, c.param("review[content]"));
        return null;
    }

    Object deleteReview(Call c) {
        JSONObject review = ownReview(c.id(0), true);
        long id = n(review, "id");
        mReviews.remove(id);
        mComments.values().removeIf(cm -> n(cm, "review_id") == id);
        mLikes.keySet().removeIf(key -> key.endsWith(":" + id));
        mActivities.values().removeIf(a -> !"follow join".contains(s(a, "type")) && n(a, "object_id") == id);
        mNotes.values().removeIf(note -> "review".equals(note.get("target_type")) && n(note, "target_id") == id);
        return null;
    }

    Object uploadReviewPhoto(Call c) {
        JSONObject review = ownReview(c.id(0), false);
        byte[] image = c.files.get("photo[image]");
        if (image == null || image.length == 0) throw invalid("image", "can't be blank");
        String name = "upload-" + next();
        mImages.put(name, image);
        int position = c.param("photo[position]") == null ? Integer.MAX_VALUE : (int) number(c.param("photo[position]"));
        JSONObject photo = addPhoto(review, name, position, now());
        unlockBadges(mMe, n(review, "id"), now());
        return obj("id", photo.get("id"), "large_square", image(name));
    }

    Object deleteReviewPhoto(Call c) {
        JSONObject review = ownReview(c.id(0), false);
        if (!each(review, "photos").removeIf(photo -> n(photo, "id") == c.id(1))) throw status(404);
        return null;
    }

    Object like(Call c) {
        JSONObject review = review(c.id(0));
        if (mLikes.containsKey(myId() + ":" + c.id(0))) throw invalid("review_id", "has already been liked");
        like(review, now());
        return null;
    }

    Object unlike(Call c) {
        review(c.id(0));
        if (mLikes.remove(myId() + ":" + c.id(0)) == null) throw invalid("review_id", "is not liked");
        return null;
    }

    Object reviewLikers(Call c) {
        long id = n(review(c.id(0)), "id");
        List<JSONObject> likers = new ArrayList<>();
        for (String key : mLikes.keySet()) {
            if (key.endsWith(":" + id)) {
                likers.add(0, user(Long.parseLong(key.substring(0, key.indexOf(':')))));
            }
        }
        return page(c.offset(), likers, this::userJson);
    }

    Object reviewCreditors(Call c) {
        return page(c.offset(), credits(review(c.id(0))), this::userJson);
    }

    Object createComment(Call c) {
        JSONObject review = review(c.id(0));
        if (blank(c.param("comment[content]"))) throw invalid("content", "can't be blank");
        return commentJson(addComment(review, c.param("comment[content]"), now()));
    }

    Object deleteComment(Call c) {
        JSONObject comment = mComments.get(c.id(1));
        if (comment == null || n(comment, "review_id") != c.id(0) || n(comment, "user_id") != myId()) throw status(404);
        if (n(comment, "created") + EDIT_WINDOW <= now()) throw invalid("deletable_until", "has passed");
        mComments.remove(c.id(1));
        return null;
    }

    // ---------------------------------------------------------------- feeds

    Object followingFeed(Call c) {
        return page(c.offset(), select(mReviews.values(), r -> follows(mMe, user(n(r, "user_id"))), NEWEST), this::reviewJson);
    }

    Object recentFeed(Call c) {
        return page(c.offset(), select(mReviews.values(), r -> r.get("content") != null || !each(r, "photos").isEmpty(), NEWEST),
                this::reviewJson);
    }

    Object featuredFeed(Call c) {
        return page(c.offset(), select(mReviews.values(), r -> r.get("featured") != null,
                Comparator.comparingLong((JSONObject r) -> -n(r, "featured"))), this::reviewJson);
    }

    // ---------------------------------------------------------------- lists

    Object getLists(Call c) {
        return page(c.offset(), myLists(), this::listJson);
    }

    Object createList(Call c) {
        String name = c.param("list[name]") == null ? "" : c.param("list[name]").trim();
        if (name.isEmpty()) throw invalid("name", "can't be blank");
        if (myLists().stream().anyMatch(l -> name.equalsIgnoreCase(s(l, "name")))) {
            throw invalid("name", "has already been taken");
        }
        return listJson(addList(myId(), name, true, now()));
    }

    Object deleteList(Call c) {
        JSONObject list = ownList(c.id(0));
        if (!b(list, "custom")) throw invalid("custom", "only custom lists can be deleted");
        mLists.remove(c.id(0));
        return null;
    }

    Object addListPlace(Call c) {
        JSONObject list = ownList(c.id(0));
        long placeId = number(c.param("place[id]"));
        if (!mPlaces.containsKey(placeId)) throw invalid("place_id", "is invalid");
        if (!b(list, "custom") || listPlaceIds(list).contains(placeId)) throw invalid("place_id", "has already been taken");
        ids(list, "places").add(0, placeId);
        return null;
    }

    Object listPlaces(Call c) {
        JSONObject list = mLists.get(c.id(0));
        if (list == null) throw status(404);
        return page(c.offset(), listPlaceIds(list).stream().map(this::place).collect(Collectors.toList()), this::placeJson);
    }

    Object removeListPlace(Call c) {
        JSONObject list = ownList(c.id(0));
        if (!b(list, "custom") || !ids(list, "places").remove(Long.valueOf(c.id(1)))) throw status(404);
        return null;
    }

    // ---------------------------------------------------------------- specials

    Object savedSpecials(Call c) {
        return page(c.offset(), select(mSaved.values(), sv -> n(sv, "user_id") == myId(), NEWEST), this::savedJson);
    }

    Object saveSpecial(Call c) {
        JSONObject p = place(number(c.param("place[id]")));
        JSONObject special = mSpecials.get(number(c.param("special[id]")));
        if (special == null || n(special, "place_id") != n(p, "id") || n(special, "end") <= now()) {
            throw invalid("special_id", "is invalid");
        }
        if (mSaved.values().stream().anyMatch(sv -> n(sv, "user_id") == myId() && n(sv, "special_id") == n(special, "id"))) {
            throw invalid("special_id", "has already been taken");
        }
        long id = next();
        JSONObject saved = obj("id", id, "user_id", myId(), "place_id", p.get("id"), "special_id", special.get("id"), "created", now());
        mSaved.put(id, saved);
        return savedJson(saved);
    }

    Object unsaveSpecial(Call c) {
        JSONObject saved = mSaved.get(c.id(0));
        if (saved == null || n(saved, "user_id") != myId()) throw status(404);
        mSaved.remove(c.id(0));
        return null;
    }

    // ---------------------------------------------------------------- notifications

    Object notifications(Call c) {
        return page(c.offset(), select(mNotes.values(), note -> n(note, "user_id") == myId(), NEWEST), this::noteJson);
    }

    Object readNotifications(Call c) {
        if (c.list("id[]").isEmpty()) throw invalid("id", "can't be blank");
        for (String id : c.list("id[]")) {
            JSONObject note = mNotes.get(number(id));
            if (note != null && n(note, "user_id") == myId()) {
                note.put("read", true);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- misc

    Object locations(Call c) {
        if (notModifiedSince(c, mStartedAt)) throw new ApiServer.Reply(304, null);
        return mLocations.stream().collect(ARRAY);
    }

    /** A form that is only kept (suggestion, bug, feedback); kind[field] must not be blank. */
    ApiServer.Handler form(String kind, String field) {
        return c -> {
            if (blank(c.param(kind + "[" + field + "]"))) throw invalid(field, "can't be blank");
            return file(kind, c);
        };
    }

    Object analytics(Call c) {
        Object events = c.json instanceof JSONObject ? ((JSONObject) c.json).get("analytics") : null;
        if (!(events instanceof JSONObject)) throw invalid("analytics", "can't be blank");
        for (Object name : ((JSONObject) events).keySet()) {
            for (JSONObject event : each((JSONObject) events, name.toString())) {
                event.put("event", name);
                mInbox.add(event);
                // A redemption reported by the app is the server's record of it (special.redeemed_at).
                if ("special_redemption".equals(name) && mMe != null) {
                    long at;
                    try {
                        at = OffsetDateTime.parse(s(event, "timestamp")).toInstant().toEpochMilli();
                    } catch (RuntimeException e) {
                        at = now();
                    }
                    mRedeemed.put(myId() + ":" + n(event, "special_id"), at);
                }
            }
        }
        return null;
    }

    Object image(Call c) throws IOException {
        String name = c.arg(0);
        if (!mImages.containsKey(name)) {
            if (name.startsWith("upload-")) throw status(404);
            // A plain square in a colour derived from the name stands in for each seeded picture.
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, name.hashCode() & 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            mImages.put(name, out.toByteArray());
        }
        return mImages.get(name);
    }

    /** Keeps a submitted form (report, suggestion, bug, feedback) with its sender. */
    private Object file(String kind, Call c, Object... extra) {
        JSONObject entry = obj(extra);
        for (Map.Entry<String, List<String>> param : c.params.entrySet()) {
            entry.put(param.getKey(), param.getValue().get(0));
        }
        entry.put("kind", kind);
        entry.put("user_id", myId());
        entry.put("created", now());
        mInbox.add(entry);
        return null;
    }

    // ---------------------------------------------------------------- changes (shared by requests and seeding)

    private JSONObject addUser(long id, boolean guest, long t) {
        JSONObject user = obj("id", id, "guest", guest, "created", t);
        mUsers.put(id, user);
        addList(id, "Recommendations", false, t);
        if (!guest) {
            addActivity(user, "join", id, "joined", t);
        }
        mUsersChangedAt = Math.max(mUsersChangedAt, t);
        return user;
    }

    private void follow(JSONObject follower, JSONObject source, long t) {
        mFollows.put(n(follower, "id") + ":" + n(source, "id"), t);
        addActivity(follower, "follow", n(source, "id"), "followed " + shortName(source), t);
        addNote(n(source, "id"), n(follower, "id"), "follow", "user", n(follower, "id"), shortName(follower) + " followed you.", t);
        unlockBadges(follower, 0, t);
    }

    private void addRecommendation(long id, JSONObject from, long to, JSONObject place, long t) {
        mRecs.put(id, obj("id", id, "from", from.get("id"), "to", to, "place_id", place.get("id"), "created", t, "credited", false));
        addNote(to, n(from, "id"), "recommendation", "place", n(place, "id"),
                shortName(from) + " recommended " + s(place, "name") + " to you.", t);
    }

    /** A review by the caller; credit ids are recommendations of this place made to the caller. */
    private JSONObject addReview(long id, JSONObject place, int rating, String content, List<String> creditIds, long t) {
        JSONObject review = obj("id", id, "user_id", myId(), "place_id", place.get("id"), "rating", (long) rating,
                "created", t, "photos", new JSONArray(), "credits", new JSONArray());
        setContent(review, content);
        for (String creditId : creditIds) {
            JSONObject rec = mRecs.get(number(creditId));
            if (rec != null && n(rec, "to") == myId() && n(rec, "place_id") == n(place, "id")) {
                rec.put("credited", true);
                ids(review, "credits").add(rec.get("from"));
            }
        }
        mReviews.put(id, review);
        addActivity(mMe, "review", id, "reviewed " + s(place, "name"), t);
        return review;
    }

    private JSONObject addPhoto(JSONObject review, String image, int position, long t) {
        JSONObject photo = obj("id", next(), "image", image, "created", t);
        List<JSONObject> photos = each(review, "photos");
        photos.add(Math.max(0, Math.min(photos.size(), position - 1)), photo);
        return photo;
    }

    private void like(JSONObject review, long t) {
        mLikes.put(myId() + ":" + n(review, "id"), t);
        JSONObject author = user(n(review, "user_id"));
        String place = s(place(n(review, "place_id")), "name");
        addActivity(mMe, "like", n(review, "id"), "liked " + shortName(author) + "'s review of " + place, t);
        if (author != mMe) {
            addNote(n(author, "id"), myId(), "like", "review", n(review, "id"), shortName(mMe) + " liked your review of " + place + ".", t);
        }
    }

    private JSONObject addComment(JSONObject review, String content, long t) {
        long id = next();
        JSONObject comment = obj("id", id, "review_id", review.get("id"), "user_id", myId(), "created", t);
        setContent(comment, content);
        mComments.put(id, comment);
        JSONObject author = user(n(review, "user_id"));
        String place = s(place(n(review, "place_id")), "name");
        addActivity(mMe, "comment", n(review, "id"), "commented on " + shortName(author) + "'s review of " + place, t);
        if (author != mMe) {
            addNote(n(author, "id"), myId(), "comment", "review", n(review, "id"),
                    shortName(mMe) + " commented on your review of " + place + ".", t);
        }
        return comment;
    }

    private JSONObject addList(long userId, String name, boolean custom, long t) {
        long id = next();
        long position = mLists.values().stream().filter(l -> n(l, "user_id") == userId).mapToLong(l -> n(l, "position") + 1).max().orElse(0);
        JSONObject list = obj("id", id, "user_id", userId, "name", name, "custom", custom, "position", position,
                "created", t, "places", new JSONArray());
        mLists.put(id, list);
        return list;
    }

    private JSONObject addNote(long userId, long fromId, String type, String targetType, long targetId, String content, long t) {
        long id = next();
        JSONObject note = obj("id", id, "user_id", userId, "from", fromId, "type", type, "target_type", targetType,
                "target_id", targetId, "content", content, "created", t, "read", false);
        mNotes.put(id, note);
        return note;
    }

    private void addActivity(JSONObject user, String type, long objectId, String content, long t) {
        long id = next();
        mActivities.put(id, obj("id", id, "user_id", user.get("id"), "type", type, "object_id", objectId,
                "content", content, "created", t));
    }

    /** Records badges the user has just earned; returns one of them (the client shows one). */
    private JSONObject unlockBadges(JSONObject user, long reviewId, long t) {
        JSONObject earned = null;
        for (JSONObject badge : mBadges) {
            String key = n(user, "id") + ":" + n(badge, "id");
            if (!mUnlocked.containsKey(key) && progress(user, badge) >= 1) {
                mUnlocked.put(key, t);
                if (reviewId != 0) {
                    addActivity(user, "badge", reviewId, "earned the " + s(badge, "name") + " badge", t);
                }
                earned = badge;
            }
        }
        return earned;
    }

    /** Stores plain content and its mentions from the client's "@[userId:text]" markup. */
    private static void setContent(JSONObject target, String markup) {
        JSONArray mentions = new JSONArray();
        StringBuilder plain = new StringBuilder();
        Matcher matcher = MENTION.matcher(markup == null ? "" : markup);
        int last = 0;
        while (matcher.find()) {
            plain.append(markup, last, matcher.start());
            mentions.add(obj("start", (long) plain.codePointCount(0, plain.length()), "length", (long) matcher.group(2).length(),
                    "user_id", Long.parseLong(matcher.group(1))));
            plain.append(matcher.group(2));
            last = matcher.end();
        }
        if (markup != null) {
            plain.append(markup.substring(last));
        }
        target.put("content", plain.toString().trim().isEmpty() ? null : plain.toString());
        target.put("mentions", mentions);
    }

    // ---------------------------------------------------------------- JSON the client's mappings read

    private JSONObject userJson(JSONObject u) {
        long id = n(u, "id");
        JSONObject json = obj("id", id, "short_name", shortName(u), "source", follows(mMe, u),
                "ambassador", b(u, "ambassador"), "avatar", b(u, "guest") ? null : avatar(u),
                "stats", obj("reviews", (long) select(mReviews.values(), r -> n(r, "user_id") == id, null).size(),
                        "badges", mBadges.stream().filter(badge -> mUnlocked.containsKey(id + ":" + n(badge, "id"))).count(),
                        "followers", (long) followLinks(u, true).size(), "sources", (long) followLinks(u, false).size()));
        for (String key : USER_KEYS) {
            if (u.containsKey(key)) {
                json.put(key, u.get(key));
            }
        }
        if (u == mMe) {
            json.put("email", u.get("email"));
        }
        return json;
    }

    private JSONObject userDetail(JSONObject u) {
        long id = n(u, "id");
        List<JSONObject> made = select(mRecs.values(), rec -> n(rec, "from") == id, null);
        Map<Long, Long> creditsByPlace = new LinkedHashMap<>();
        for (JSONObject rec : made) {
            if (b(rec, "credited")) {
                creditsByPlace.merge(n(rec, "place_id"), 1L, Long::sum);
            }
        }
        long credits = creditsByPlace.values().stream().mapToLong(Long::longValue).sum();
        JSONArray top = creditsByPlace.entrySet().stream()
                .sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).limit(3)
                .map(e -> obj("score", e.getValue(), "place", placeJson(place(e.getKey()))))
                .collect(ARRAY);
        JSONObject json = userJson(u);
        json.put("influence", obj("score", 10.0 * credits + 2.0 * made.size(), "recommendations", (long) made.size(),
                "credits", credits, "top_credited", top));
        json.put("activities", page(0, activitiesOf(u), a -> a));
        return json;
    }

    private JSONObject avatar(JSONObject u) {
        String url = image(u.get("avatar") == null ? "avatar-" + n(u, "id") : s(u, "avatar"));
        return obj("large", url, "thumb", url, "tiny", url);
    }

    private JSONObject placeJson(JSONObject p) {
        long id = n(p, "id");
        List<JSONObject> reviews = reviewsOf(p);
        JSONObject category = mCategories.get(n(p, "category_id"));
        Map<String, Long> breakdown = new LinkedHashMap<>();
        for (int stars = 1; stars <= 5; stars++) {
            final int rating = stars;
            breakdown.put(String.valueOf(stars), reviews.stream().filter(r -> n(r, "rating") == rating).count());
        }
        JSONObject stats = obj("average", reviews.isEmpty() ? 0.0 : Math.round(average(reviews) * 10) / 10.0,
                "breakdown", breakdown, "reviewers", reviews.stream().map(r -> r.get("user_id")).distinct().count(),
                "reviews", (long) reviews.size(), "recommendations", mRecs.values().stream().filter(rec -> n(rec, "place_id") == id).count());
        JSONObject special = currentSpecial(p);
        List<JSONObject> sources = sourceReviewers(p), recommenders = recommenders(p);
        JSONObject json = obj("id", id, "name", p.get("name"), "address", p.get("address"),
                "category", category == null ? null : obj("id", category.get("id"), "name", category.get("name"),
                        "parent_id", topCategory(p), "icon", image("category-" + topCategory(p))),
                "location", obj("latitude", p.get("latitude"), "longitude", p.get("longitude")),
                "country", p.getOrDefault("country", "PH"), "currency", p.getOrDefault("currency", "PHP"),
                "rating", obj("all", stats), "phone", p.get("phone"), "minimum_price", p.get("minimum_price"),
                "maximum_price", p.get("maximum_price"), "payment_options", p.getOrDefault("payment_options", new JSONArray()),
                "reviewed", reviews.stream().anyMatch(r -> n(r, "user_id") == myId()),
                "recommended", !recommendationsTo(myId(), p).isEmpty(), "has_menu", !each(p, "menu").isEmpty(),
                "closed", b(p, "closed"), "short_url", mBase + "/p/" + id, "business_hours", hoursJson(p),
                "special", special == null ? null : specialJson(special),
                "source_reviewers", obj("total", (long) sources.size(), "recent", firstUsers(sources)),
                "recommenders", obj("total", (long) recommenders.size(), "recent", firstUsers(recommenders)),
                "lists", myLists().stream().filter(l -> listPlaceIds(l).contains(id)).map(this::listJson)
                        .collect(ARRAY));
        if (mCenter != null) {
            json.put("distance", Math.round(distance(mCenter, p) * 10) / 10.0);
        }
        return json;
    }

    /** Seed form: "hours": "10:00-22:00" or "11:00-14:00,17:00-02:00" or "all_day"; "closed_on": ["sun"]. */
    private static JSONObject hoursJson(JSONObject p) {
        String hours = String.valueOf(p.getOrDefault("hours", ""));
        JSONObject json = obj("all_day", "all_day".equals(hours));
        List<?> closedOn = (List<?>) p.getOrDefault("closed_on", new JSONArray());
        for (String day : DAYS) {
            JSONArray blocks = new JSONArray();
            if (hours.contains(":") && !closedOn.contains(day)) {
                for (String block : hours.split(",")) {
                    String[] times = block.trim().split("-");
                    blocks.add(obj("o", times[0], "c", times[1]));
                }
            }
            json.put(day, blocks);
        }
        return json;
    }

    private static boolean isOpen(JSONObject p, ZonedDateTime at) {
        JSONObject hours = hoursJson(p);
        if (b(hours, "all_day")) return true;
        LocalTime time = at.toLocalTime();
        int today = at.getDayOfWeek().getValue() % 7;
        for (JSONObject block : each(hours, DAYS[today])) {
            LocalTime open = LocalTime.parse(s(block, "o")), close = LocalTime.parse(s(block, "c"));
            if (!time.isBefore(open) && (close.isBefore(open) || time.isBefore(close))) return true;
        }
        for (JSONObject block : each(hours, DAYS[(today + 6) % 7])) {
            LocalTime open = LocalTime.parse(s(block, "o")), close = LocalTime.parse(s(block, "c"));
            if (close.isBefore(open) && time.isBefore(close)) return true;
        }
        return false;
    }

    private JSONObject specialJson(JSONObject sp) {
        Long redeemed = mRedeemed.get(myId() + ":" + n(sp, "id"));
        return obj("id", sp.get("id"), "name", sp.get("name"), "photo", obj("large", image(s(sp, "image"))),
                "details", sp.get("details"), "fine_print", sp.get("fine_print"), "code", sp.get("code"),
                "expiration_interval", sp.get("expiration_interval"), "redeemed_at", redeemed == null ? null : iso(redeemed),
                "start_at", iso(n(sp, "start")), "end_at", iso(n(sp, "end")));
    }

    private JSONObject savedJson(JSONObject saved) {
        return obj("id", saved.get("id"), "created_at", iso(n(saved, "created")),
                "place", placeJson(place(n(saved, "place_id"))), "special", specialJson(mSpecials.get(n(saved, "special_id"))));
    }

    private JSONObject listJson(JSONObject list) {
        return obj("id", list.get("id"), "user_id", list.get("user_id"), "name", list.get("name"), "custom", list.get("custom"),
                "position", list.get("position"), "items", (long) listPlaceIds(list).size(), "created_at", iso(n(list, "created")));
    }

    private JSONObject reviewJson(JSONObject r) {
        long id = n(r, "id");
        return obj("id", id, "rating", r.get("rating"), "content", r.get("content"), "mentions", r.get("mentions"),
                "ordinal", mReviews.values().stream()
                        .filter(other -> n(other, "user_id") == n(r, "user_id") && NEWEST.compare(other, r) >= 0).count(),
                "stats", obj("likes", mLikes.keySet().stream().filter(key -> key.endsWith(":" + id)).count(),
                        "comments", mComments.values().stream().filter(cm -> n(cm, "review_id") == id).count()),
                "liked", mLikes.containsKey(myId() + ":" + id),
                "commented", mComments.values().stream().anyMatch(cm -> n(cm, "review_id") == id && n(cm, "user_id") == myId()),
                "short_url", mBase + "/r/" + id, "created_at", iso(n(r, "created")),
                "editable_until", iso(n(r, "created") + EDIT_WINDOW),
                "featured_at", r.get("featured") == null ? null : iso(n(r, "featured")),
                "photos", each(r, "photos").stream().map(photo -> obj("id", photo.get("id"), "large_square", image(s(photo, "image"))))
                        .collect(ARRAY),
                "user", userJson(user(n(r, "user_id"))), "place", placeJson(place(n(r, "place_id"))),
                "credits", credits(r).stream().map(this::userJson).collect(ARRAY));
    }

    private JSONObject commentJson(JSONObject cm) {
        return obj("id", cm.get("id"), "content", cm.get("content"), "mentions", cm.get("mentions"),
                "created_at", iso(n(cm, "created")), "deletable_until", iso(n(cm, "created") + EDIT_WINDOW),
                "user", userJson(user(n(cm, "user_id"))));
    }

    private JSONObject badgeJson(JSONObject user, JSONObject badge) {
        Long unlocked = mUnlocked.get(n(user, "id") + ":" + n(badge, "id"));
        return obj("id", n(user, "id") * 1000 + n(badge, "id"), "user_id", user.get("id"), "name", badge.get("name"),
                "image", image("badge-" + n(badge, "id")), "color", badge.get("color"), "summary", badge.get("summary"),
                "unearned", badge.get("unearned"), "earned", badge.get("earned"), "padlock", badge.get("padlock"),
                "progress", Math.min(1.0, progress(user, badge)), "unlocked_at", unlocked == null ? null : iso(unlocked));
    }

    private JSONObject noteJson(JSONObject note) {
        String type = s(note, "target_type");
        long target = n(note, "target_id");
        Object object = "user".equals(type) ? userJson(user(target)) : "review".equals(type) ? reviewJson(review(target))
                : "place".equals(type) ? placeJson(place(target)) : obj("path", note.get("path"));
        return obj("id", note.get("id"), "content", note.get("content"), "type", note.get("type"), "read", b(note, "read"),
                "created_at", iso(n(note, "created")), "from", n(note, "from") == 0 ? null : userJson(user(n(note, "from"))),
                "target", obj("type", type, "object", object));
    }

    // ---------------------------------------------------------------- queries

    private List<JSONObject> reviewsOf(JSONObject p) {
        return select(mReviews.values(), r -> n(r, "place_id") == n(p, "id"), NEWEST);
    }

    private List<JSONObject> activitiesOf(JSONObject u) {
        return select(mActivities.values(), a -> n(a, "user_id") == n(u, "id"), NEWEST).stream()
                .map(a -> obj("id", a.get("id"), "type", a.get("type"), "object_id", a.get("object_id"),
                        "content", a.get("content"), "created_at", iso(n(a, "created"))))
                .collect(Collectors.toList());
    }

    /** Followers of the user (or the users it follows), most recent first. */
    private List<JSONObject> followLinks(JSONObject u, boolean followers) {
        List<JSONObject> users = new ArrayList<>();
        for (String key : mFollows.keySet()) {
            String[] ids = key.split(":");
            if (Long.parseLong(ids[followers ? 1 : 0]) == n(u, "id")) {
                users.add(0, user(Long.parseLong(ids[followers ? 0 : 1])));
            }
        }
        return users;
    }

    private boolean follows(JSONObject follower, JSONObject source) {
        return follower != null && mFollows.containsKey(n(follower, "id") + ":" + n(source, "id"));
    }

    private List<JSONObject> recommendationsTo(long userId, JSONObject p) {
        return select(mRecs.values(), rec -> n(rec, "to") == userId && n(rec, "place_id") == n(p, "id"), NEWEST);
    }

    /** Users who recommended the place to the caller. */
    private List<JSONObject> recommenders(JSONObject p) {
        return recommendationsTo(myId(), p).stream().map(rec -> user(n(rec, "from"))).distinct().collect(Collectors.toList());
    }

    /** Users the caller follows who reviewed the place. */
    private List<JSONObject> sourceReviewers(JSONObject p) {
        return reviewsOf(p).stream().map(r -> user(n(r, "user_id"))).filter(u -> follows(mMe, u)).distinct()
                .collect(Collectors.toList());
    }

    private List<JSONObject> credits(JSONObject review) {
        return ids(review, "credits").stream().map(id -> user(((Number) id).longValue())).collect(Collectors.toList());
    }

    private JSONArray firstUsers(List<JSONObject> users) {
        return users.stream().limit(3).map(this::userJson).collect(ARRAY);
    }

    private List<JSONObject> myLists() {
        return select(mLists.values(), l -> n(l, "user_id") == myId(), Comparator.comparingLong(l -> n(l, "position")));
    }

    /** Place ids of a list, newest first; the non-custom list holds the places recommended to its owner. */
    private List<Long> listPlaceIds(JSONObject list) {
        if (b(list, "custom")) {
            return ((List<?>) list.get("places")).stream().map(id -> ((Number) id).longValue()).collect(Collectors.toList());
        }
        return select(mRecs.values(), rec -> n(rec, "to") == n(list, "user_id"), NEWEST).stream()
                .map(rec -> n(rec, "place_id")).distinct().collect(Collectors.toList());
    }

    private JSONObject currentSpecial(JSONObject p) {
        long now = now();
        return mSpecials.values().stream().filter(sp -> n(sp, "place_id") == n(p, "id") && n(sp, "start") <= now && now < n(sp, "end"))
                .max(Comparator.comparingLong(sp -> n(sp, "start"))).orElse(null);
    }

    private long topCategory(JSONObject p) {
        JSONObject category = mCategories.get(n(p, "category_id"));
        return n(category, "top_category_id") != 0 ? n(category, "top_category_id") : n(category, "id");
    }

    private double progress(JSONObject user, JSONObject badge) {
        long id = n(user, "id");
        List<JSONObject> reviews = select(mReviews.values(), r -> n(r, "user_id") == id, null);
        double value;
        switch (s(badge, "rule")) {
            case "reviews":
                value = reviews.size();
                break;
            case "photos":
                value = reviews.stream().mapToInt(r -> each(r, "photos").size()).sum();
                break;
            default:
                value = followLinks(user, false).size();
        }
        return value / Math.max(1, n(badge, "count"));
    }

    /** "lat,lng" or the name (or a nickname) of a known location. */
    private double[] location(String location) {
        Matcher matcher = LAT_LNG.matcher(location);
        if (matcher.matches()) {
            return new double[] {Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2))};
        }
        for (JSONObject known : mLocations) {
            List<Object> names = new ArrayList<>((List<?>) known.getOrDefault("nicknames", new JSONArray()));
            names.add(known.get("name"));
            if (names.stream().anyMatch(name -> location.trim().equalsIgnoreCase(String.valueOf(name)))) {
                return new double[] {d(known, "latitude"), d(known, "longitude")};
            }
        }
        throw invalid("location", "is unknown");
    }

    /** Meters between a point and a place (haversine). */
    private static double distance(double[] from, JSONObject p) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(d(p, "latitude"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(d(p, "longitude") - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double average(List<JSONObject> reviews) {
        return reviews.stream().mapToLong(r -> n(r, "rating")).average().orElse(0);
    }

    private boolean notModifiedSince(Call c, long changedAt) {
        if (c.ifModifiedSince == null) return false;
        try {
            long since = ZonedDateTime.parse(c.ifModifiedSince, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().getEpochSecond();
            return changedAt / 1000 <= since;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- lookups and helpers

    private JSONObject user(long id) {
        return found(mUsers.get(id));
    }

    private JSONObject place(long id) {
        return found(mPlaces.get(id));
    }

    private JSONObject review(long id) {
        return found(mReviews.get(id));
    }

    /** The caller's review; 404 for others' reviews, 422 once the edit window has closed. */
    private JSONObject ownReview(long id, boolean windowed) {
        JSONObject review = review(id);
        if (n(review, "user_id") != myId()) throw status(404);
        if (windowed && n(review, "created") + EDIT_WINDOW <= now()) throw invalid("editable_until", "has passed");
        return review;
    }

    private JSONObject ownList(long id) {
        JSONObject list = found(mLists.get(id));
        if (n(list, "user_id") != myId()) throw status(404);
        return list;
    }

    private static JSONObject found(JSONObject record) {
        if (record == null) throw status(404);
        return record;
    }

    private long myId() {
        return mMe == null ? 0 : n(mMe, "id");
    }

    private long next() {
        return ++mSequence;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private long ago(JSONObject o, String hoursKey) {
        return mStartedAt - (long) (d(o, hoursKey) * HOUR);
    }

    private String image(String name) {
        return mBase + "/images/" + name + ".jpg";
    }

    private static String shortName(JSONObject u) {
        String last = s(u, "last_name");
        return s(u, "first_name") + (blank(last) ? "" : " " + last.charAt(0) + ".");
    }

    private static String iso(long t) {
        return Instant.ofEpochMilli(t).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static <T> JSONArray page(int offset, List<T> items, Function<T, Object> render) {
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(items.size(), offset + PAGE); i++) {
            page.add(render.apply(items.get(i)));
        }
        return page;
    }

    private static List<JSONObject> select(Collection<JSONObject> records, Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        List<JSONObject> selected = records.stream().filter(filter).collect(Collectors.toList());
        if (order != null) {
            selected.sort(order);
        }
        return selected;
    }

    /** The objects in the array under key (created empty if missing). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> each(Map<?, ?> o, String key) {
        Object array = o.get(key);
        if (array == null) {
            array = new JSONArray();
            ((Map<Object, Object>) o).put(key, array);
        }
        return (List<JSONObject>) array;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> ids(Map<?, ?> o, String key) {
        return (List<Object>) (List<?>) each(o, key);
    }

    /** A number the client sent, or 0. */
    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static long n(Map<?, ?> o, String key) {
        Object value = o == null ? null : o.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static double d(Map<?, ?> o, String key) {
        Object value = o.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static String s(Map<?, ?> o, String key) {
        Object value = o == null ? null : o.get(key);
        return value == null ? null : value.toString();
    }

    private static boolean b(Map<?, ?> o, String key) {
        return Boolean.TRUE.equals(o.get(key));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String lower(String value) {
        return blank(value) ? null : value.toLowerCase(Locale.ROOT);
    }
}
