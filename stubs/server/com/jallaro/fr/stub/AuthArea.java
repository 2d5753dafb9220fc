/*
 * Stand-in server, auth part: register, login by phone or e-mail, forgot / reset password.
 * With no mail to send, a reset code is written to the server's log (standard output).
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;

import java.util.Random;

class AuthArea {

    private final StubServer s;
    private final Random random = new Random();

    AuthArea(StubServer s) {
        this.s = s;
        s.route("auth/register.php", this::register);
        s.route("auth/login.php", this::login);
        s.route("auth/forgot_password.php", this::forgotPassword);
        s.route("auth/reset_password.php", this::resetPassword);
    }

    private Account byPhone(String phone) {
        for (Account a : s.accounts.values()) if (phone.equals(a.user.phone)) return a;
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : s.accounts.values()) if (email.equalsIgnoreCase(a.user.email)) return a;
        return null;
    }

    private Object register(StubServer.Req req) {
        String phone = req.need("phone");
        String email = req.str("email") == null ? null : req.str("email").trim();
        String password = req.need("password");
        String firstname = req.need("firstname");
        String lastname = req.need("lastname");
        if (byPhone(phone) != null) throw new Fail(409, "Ce numéro de téléphone est déjà utilisé");
        if (email != null && !email.isEmpty() && byEmail(email) != null) throw new Fail(409, "Cette adresse e-mail est déjà utilisée");
        if (password.length() < 6) throw new Fail(400, "Le mot de passe doit contenir au moins 6 caractères");
        Account a = s.newAccount(phone, email == null || email.isEmpty() ? null : email, password);
        a.user.firstname = firstname;
        a.user.lastname = lastname;
        a.user.gender = req.str("gender");
        a.user.country = req.str("country");
        a.user.city = req.str("city");
        a.user.bio = req.str("bio");
        a.user.spiritual_journey = req.str("spiritual_journey");
        a.user.birth_date = req.str("birth_date");
        a.user.birth_place = req.str("birth_place");
        a.user.conversion_date = req.str("conversion_date");
        a.user.baptism = req.integer("baptism", 0) == 1;
        a.user.baptism_date = req.str("baptism_date");
        a.user.church = req.str("church");
        a.user.longitude = parseDouble(req.str("longitude"));
        a.user.latitude = parseDouble(req.str("latitude"));
        return StubServer.ok("Inscription réussie", "token", a.token, "user", a.user);
    }

    static Double parseDouble(String v) {
        try {
            return v == null || v.trim().isEmpty() ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object login(StubServer.Req req) {
        String password = req.need("password");
        Account a = req.str("email") != null ? byEmail(req.need("email")) : byPhone(req.need("phone"));
        if (a == null || !a.password.equals(password)) throw new Fail(401, "Identifiants incorrects");
        if (a.user.is_blocked) throw new Fail(403, "Your account is blocked");
        return StubServer.ok("Connexion réussie", "token", a.token, "user", a.user);
    }

    private Object forgotPassword(StubServer.Req req) {
        Account a = byEmail(req.need("email"));
        if (a == null) throw new Fail(404, "Aucun compte avec cette adresse e-mail");
        a.resetCode = String.format("%06d", random.nextInt(1_000_000));
        System.out.println("[stand-in server] reset code for " + a.user.email + ": " + a.resetCode);
        return StubServer.ok("Un code de réinitialisation a été envoyé à votre adresse e-mail");
    }

    private Object resetPassword(StubServer.Req req) {
        Account a = byEmail(req.need("email"));
        String code = req.need("code");
        String password = req.need("new_password");
        if (a == null || a.resetCode == null || !a.resetCode.equals(code)) throw new Fail(400, "Code invalide");
        if (password.length() < 6) throw new Fail(400, "Le mot de passe doit contenir au moins 6 caractères");
        a.password = password;
        a.resetCode = null;
        return StubServer.ok("Mot de passe réinitialisé");
    }
}
