/*
 * Maps a place payload onto a Place, identified by its "id". Attributes are written only when
 * their top-level key is present, so a partial payload leaves other stored fields untouched.
 * Relationships go through the mapper's mapRelationship, which reuses the Place's current child
 * where identities allow. Stats, business hours and each review get a back-link to the Place, and
 * the lists collection is cleared and refilled. All of this runs inside the transaction opened by
 * ObjectMapper.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.BusinessHours;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceStats;
import com.solrolia.carabao.model.Review;

import io.realm.RealmList;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PlaceMapping extends ObjectMapping<Place> {

    /**
     * One instance of each is shared by every PlaceMapping and passed as the child mapping for its
     * nested object.
     */
    private static final PlaceStatsMapping mPlaceStatsMapping = new PlaceStatsMapping();
    private static final BusinessHoursMapping mBusinessHoursMapping = new BusinessHoursMapping();
    private static final PlaceSourcesMapping mSourcesMapping = new PlaceSourcesMapping();
    private static final PlaceRecommendersMapping mRecommendersMapping = new PlaceRecommendersMapping();
    private static final ListMapping mListMapping = new ListMapping();
    private static final SpecialMapping mSpecialMapping = new SpecialMapping();

    public PlaceMapping() {
        super(Place.class);
    }

    @Override
    public long getIdentifierPropertyValue(Place object) {
        return object.getId();
    }

    @Override
    public void mapAttributes(ObjectMapper<Place> mapper, JSONObject representation, Place obj) {

        // Each presence check keeps the stored value when the payload omits that key.
        if (representation.containsKey("id")) {
            obj.setId(getNumber(representation, "id").longValue());
        }

        if (representation.containsKey("name")) {
            obj.setName(getString(representation, "name"));
        }

        if (representation.containsKey("address")) {
            obj.setAddress(getString(representation, "address"));
        }

        // Only the outer key is checked. A null category gives a null name and icon and ids of 0,
        // because the helpers return null and 0 for an unreachable path.
        if (representation.containsKey("category")) {
            obj.setCategoryName(getString(representation, "category.name"));
            obj.setCategoryId(getNumber(representation, "category.id").longValue());
            obj.setTopCategoryId(getNumber(representation, "category.parent_id").longValue());
            obj.setTopCategoryIcon(getString(representation, "category.icon"));
        }
        // Missing coordinates become 0.0 through getNumber.
        if (representation.containsKey("location")) {
            obj.setLatitude(getNumber(representation, "location.latitude").doubleValue());
            obj.setLongitude(getNumber(representation, "location.longitude").doubleValue());
        }
        if (representation.containsKey("distance")) {
            obj.setDistance(getNumber(representation, "distance").doubleValue());
        }
        if (representation.containsKey("country")) {
            // Inside the presence check, the default applies only when the key holds JSON null;
            // the currency default below works the same way.
            obj.setCountryCode(getString(representation, "country", "PH"));
        }
        if (representation.containsKey("currency")) {
            obj.setCurrencyCode(getString(representation, "currency", "PHP"));
        }
        if (representation.containsKey("rating")) {
            // Only the overall average is read here; the same "rating" object also feeds the stats
            // relationship.
            obj.setRating(getNumber(representation, "rating.all.average").doubleValue());
        }
        if (representation.containsKey("phone")) {
            obj.setPhone(getString(representation, "phone"));
        }

        if (representation.containsKey("minimum_price")) {
            obj.setMinimumPrice(getNumber(representation, "minimum_price").doubleValue());
        }

        if (representation.containsKey("maximum_price")) {
            obj.setMaximumPrice(getNumber(representation, "maximum_price").doubleValue());
        }

        if (representation.containsKey("payment_options")) {
            // A list such as cash and card becomes "cash,card"; a value that is not a list stores
            // null.
            obj.setPaymentOptions(getSerializedArray(representation, "payment_options", ","));
        }

        if (representation.containsKey("reviewed")) {
            // getBoolean stores true only for a JSON true, so any other present value clears the
            // flag.
            obj.setReviewed(getBoolean(representation, "reviewed"));
        }

        if (representation.containsKey("recommended")) {
            obj.setRecommended(getBoolean(representation, "recommended"));
        }

        if (representation.containsKey("has_menu")) {
            obj.setHasMenu(getBoolean(representation, "has_menu"));
        }

        if (representation.containsKey("closed")) {
            obj.setClosed(getBoolean(representation, "closed"));
        }

        if (representation.containsKey("short_url")) {
            obj.setShortUrl(getString(representation, "short_url"));
        }
    }

    @Override
    public void mapRelationships(ObjectMapper<Place> mapper, JSONObject representation, Place obj) {
        // The "all" sub-object is mapped into the Place's current stats, or into a new object if
        // there is none. The stats mapping has no identifier, so an existing stats object is
        // updated in place.
        if (representation.containsKey("stats")) {
            JSONObject statsRepresentation = (JSONObject) representation.get("stats");
            if (statsRepresentation != null) {
                PlaceStats mappedObject = mapper.mapRelationship(statsRepresentation, "all", obj.getStats(), mPlaceStatsMapping);
                if (mappedObject != null) {
                    mappedObject.setPlace(obj);
                }
                obj.setStats(mappedObject);
            }
        }

        // Runs after the stats branch on the same PlaceStats object, so where both payloads carry
        // a key, the value under "rating" wins.
        if (representation.containsKey("rating")) {
            JSONObject statsRepresentation = (JSONObject) representation.get("rating");
            if (statsRepresentation != null) {
                PlaceStats mappedObject = mapper.mapRelationship(statsRepresentation, "all", obj.getStats(), mPlaceStatsMapping);
                if (mappedObject != null) {
                    mappedObject.setPlace(obj);
                }
                obj.setStats(mappedObject);
            }
        }

        if (representation.containsKey("business_hours")) {
            // Reads the "business_hours" object directly. The current hours are reused unless the
            // child mapping's identifier disagrees with the payload.
            BusinessHours mappedObject = mapper.mapRelationship(representation, "business_hours", obj.getBusinessHours(), mBusinessHoursMapping);
            if (mappedObject != null) {
                mappedObject.setPlace(obj);
            }
            obj.setBusinessHours(mappedObject);
        }

        if (representation.containsKey("reviews")) {
            // Only each Review's link to the Place is set here; this method gives the Place itself
            // no review collection.
            ReviewMapping reviewMapping = new ReviewMapping();
            JSONObject reviewsObject = (JSONObject) representation.get("reviews");
            // A null reviews object, or a missing "all" array, skips review mapping.
            JSONArray reviewsRepresentation = reviewsObject != null ? (JSONArray) reviewsObject.get("all") : null;
            if (reviewsRepresentation != null) {
                List<Review> reviewsMappedObject = mapper.mapRelationship(reviewsRepresentation, reviewMapping);
                for (Review review : reviewsMappedObject) {
                    review.setPlace(obj);
                }
            }
        }

        if (representation.containsKey("special")) {
            JSONObject specialRepresentation = (JSONObject) representation.get("special");
            // An explicit JSON null clears the special, while an object is mapped into the current
            // one.
            if (specialRepresentation != null) {
                obj.setSpecial(mapper.mapRelationship(representation, "special", obj.getSpecial(), mSpecialMapping));
            } else {
                obj.setSpecial(null);
            }
        }

        if (representation.containsKey("source_reviewers")) {
            // Sources and recommenders are each mapped as a single nested object that brings its
            // own total and recent users.
            obj.setSources(mapper.mapRelationship(representation, "source_reviewers", obj.getSources(), mSourcesMapping));
        }

        if (representation.containsKey("recommenders")) {
            obj.setRecommenders(mapper.mapRelationship(representation, "recommenders", obj.getRecommenders(), mRecommendersMapping));
        }

        if (representation.containsKey("lists")) {
            // A JSON null array maps to an empty list, which clears the stored lists; otherwise
            // they are replaced in payload order.
            JSONArray listRepresentation = (JSONArray) representation.get("lists");

            RealmList<CarabaoList> objs = obj.getLists();
            List<CarabaoList> mappedObjects = mapper.mapRelationship(listRepresentation, mListMapping);
            objs.clear();
            objs.addAll(mappedObjects);
        }

    }

    @Override
    public String getIdentifierPropertyName() {
        return "id";
    }
}
