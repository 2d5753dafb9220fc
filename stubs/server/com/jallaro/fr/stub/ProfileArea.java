/*
 * Stand-in server, profile part: a profile (one's own, or another user's with user_id), its update,
 * the password change, the stored location, profile and cover photos ("photo" part), and the push
 * token (fcm/register.php, kept on the caller's account).
 * Another user's profile leaves out each field whose show_ flag is off, and the coordinates; the
 * owner and admins get every field.
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.User;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;

class ProfileArea {

    private final StubServer s;

    ProfileArea(StubServer s) {
        this.s = s;
        s.route("profile/get.php", this::get);
        s.route("profile/update.php", this::update);
        s.route("profile/change_password.php", this::changePassword);
        s.route("profile/update_location.php", this::updateLocation);
        s.route("profile/upload_profile_photo.php", req -> upload(req, true));
        s.route("profile/upload_cover_photo.php", req -> upload(req, false));
        s.route("profile/delete_profile_photo.php", req -> {
            req.user().user.profile_photo = null;
            return StubServer.ok("Photo de profil supprimée");
        });
        s.route("profile/delete_cover_photo.php", req -> {
            req.user().user.cover_photo = null;
            return StubServer.ok("Photo de couverture supprimée");
        });
        s.route("fcm/register.php", req -> {
            Account me = req.user();
            String token = req.need("fcm_token");
            // One device, one user: the token leaves any other account that had it.
            for (Account a : s.accounts.values()) if (token.equals(a.fcmToken)) a.fcmToken = null;
            me.fcmToken = token;
            return StubServer.ok("Jeton enregistré");
        });
    }

    private Object get(StubServer.Req req) {
        Account me = req.user();
        Account a = s.account(req.integer("user_id", me.user.id));
        if (a == me || StubServer.isAdmin(me)) return a.user;
        User u = s.gson.fromJson(s.gson.toJson(a.user), User.class);
        if (!u.show_phone) u.phone = null;
        if (!u.show_email) u.email = null;
        if (!u.show_gender) u.gender = null;
        if (!u.show_birth_date) u.birth_date = null;
        if (!u.show_birth_place) u.birth_place = null;
        if (!u.show_city) u.city = null;
        if (!u.show_country) u.country = null;
        if (!u.show_church) u.church = null;
        if (!u.show_spiritual_journey) u.spiritual_journey = null;
        if (!u.show_conversion_date) u.conversion_date = null;
        if (!u.show_profile_photo) u.profile_photo = null;
        if (!u.show_baptism) {
            u.baptism = null;
            u.baptism_date = null;
        }
        u.latitude = null;
        u.longitude = null;
        return u;
    }

    /** The field when sent (blank: null), else the old value. */
    private static String text(StubServer.Req req, String key, String old) {
        String v = req.str(key);
        return v == null ? old : v.trim().isEmpty() ? null : v.trim();
    }

    private static boolean flag(StubServer.Req req, String key, boolean old) {
        return req.str(key) == null ? old : req.integer(key, 0) == 1;
    }

    private Object update(StubServer.Req req) {
        User u = req.user().user;
        String firstname = text(req, "firstname", u.firstname);
        String lastname = text(req, "lastname", u.lastname);
        String email = text(req, "email", u.email);
        if (firstname == null || lastname == null) throw new Fail(400, "Le prénom et le nom sont requis");
        for (Account a : s.accounts.values()) {
            if (email != null && a.user != u && email.equalsIgnoreCase(a.user.email))
                throw new Fail(409, "Cette adresse e-mail est déjà utilisée");
        }
        u.firstname = firstname;
        u.lastname = lastname;
        u.email = email;
        u.gender = text(req, "gender", u.gender);
        u.country = text(req, "country", u.country);
        u.city = text(req, "city", u.city);
        u.bio = text(req, "bio", u.bio);
        u.spiritual_journey = text(req, "spiritual_journey", u.spiritual_journey);
        u.birth_date = text(req, "birth_date", u.birth_date);
        u.birth_place = text(req, "birth_place", u.birth_place);
        u.conversion_date = text(req, "conversion_date", u.conversion_date);
        if (req.str("baptism") != null) u.baptism = req.integer("baptism", 0) == 1;
        u.baptism_date = text(req, "baptism_date", u.baptism_date);
        u.church = text(req, "church", u.church);
        Double lon = AuthArea.parseDouble(req.str("longitude"));
        Double lat = AuthArea.parseDouble(req.str("latitude"));
        if (lon != null && lat != null) {
            u.longitude = lon;
            u.latitude = lat;
        }
        u.show_phone = flag(req, "show_phone", u.show_phone);
        u.show_email = flag(req, "show_email", u.show_email);
        u.show_gender = flag(req, "show_gender", u.show_gender);
        u.show_city = flag(req, "show_city", u.show_city);
        u.show_country = flag(req, "show_country", u.show_country);
        u.show_spiritual_journey = flag(req, "show_spiritual_journey", u.show_spiritual_journey);
        u.show_birth_date = flag(req, "show_birth_date", u.show_birth_date);
        u.show_birth_place = flag(req, "show_birth_place", u.show_birth_place);
        u.show_conversion_date = flag(req, "show_conversion_date", u.show_conversion_date);
        u.show_baptism = flag(req, "show_baptism", u.show_baptism);
        u.show_church = flag(req, "show_church", u.show_church);
        u.show_profile_photo = flag(req, "show_profile_photo", u.show_profile_photo);
        u.updated_at = StubServer.now();
        return StubServer.ok("Profil mis à jour", "user", u);
    }

    private Object changePassword(StubServer.Req req) {
        Account me = req.user();
        String current = req.need("current_password");
        String password = req.need("new_password");
        if (!me.password.equals(current)) throw new Fail(400, "Mot de passe actuel incorrect");
        if (password.length() < 6) throw new Fail(400, "Le mot de passe doit contenir au moins 6 caractères");
        me.password = password;
        return StubServer.ok("Mot de passe modifié");
    }

    private Object updateLocation(StubServer.Req req) {
        User u = req.user().user;
        Double lon = AuthArea.parseDouble(req.need("longitude"));
        Double lat = AuthArea.parseDouble(req.need("latitude"));
        if (lon == null || lat == null || Math.abs(lon) > 180 || Math.abs(lat) > 90)
            throw new Fail(400, "Coordonnées invalides");
        u.longitude = lon;
        u.latitude = lat;
        return StubServer.ok("Position enregistrée");
    }

    private Object upload(StubServer.Req req, boolean profile) {
        User u = req.user().user;
        StubServer.Upload photo = req.files.get("photo");
        if (photo == null || photo.bytes.length == 0) throw new Fail(400, "Aucune photo reçue");
        String path = s.store(profile ? "profile" : "cover", photo);
        if (profile) u.profile_photo = path;
        else u.cover_photo = path;
        return StubServer.ok(profile ? "Photo de profil mise à jour" : "Photo de couverture mise à jour", "url", path);
    }
}
