// Stand-in for the app's API server: every endpoint of the app's Retrofit services under the
// web_base_address path, answered from the in-memory Backend; plus the email-validation link
// (/validate-email) of the emails it sends.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.Http.obj;
import static stubs.Http.str;

public class ApiServer implements HttpHandler {

    private final Backend backend;
    private final StubServers.Config config;

    public ApiServer(Backend backend, StubServers.Config config) {
        this.backend = backend;
        this.config = config;
    }

    /** One API request: method, decoded path segments after the API prefix, query, path variables. */
    private static final class Req {
        final HttpExchange ex;
        final String method;
        final String[] segs;
        final Map<String, String> query;
        final Map<String, String> vars = new HashMap<String, String>();

        Req(HttpExchange ex, String rest) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            while (rest.endsWith("/")) {
                rest = rest.substring(0, rest.length() - 1);
            }
            String[] raw = rest.split("/", -1);
            segs = new String[raw.length];
            for (int i = 0; i < raw.length; i++) {
                segs[i] = Http.decode(raw[i]);
            }
            query = Http.parseForm(ex.getRequestURI().getRawQuery());
        }

        /** Matches e.g. "GET Member/{type}/{id}" (case-insensitive), capturing the {vars}. */
        boolean is(String route) {
            int sp = route.indexOf(' ');
            if (!method.equalsIgnoreCase(route.substring(0, sp))) {
                return false;
            }
            String[] parts = route.substring(sp + 1).split("/");
            if (parts.length != segs.length) {
                return false;
            }
            Map<String, String> found = new HashMap<String, String>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    found.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equalsIgnoreCase(segs[i])) {
                    return false;
                }
            }
            vars.clear();
            vars.putAll(found);
            return true;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String apiPath = config.apiPath();
        if (path.startsWith(apiPath)) {
            Req r = new Req(ex, path.substring(apiPath.length()));
            synchronized (backend) {
                route(r);
            }
        } else if (path.equals("/validate-email")) {
            validateEmailLink(ex);
        } else {
            Http.sendEmpty(ex, 404);
        }
    }

    private void route(Req r) throws IOException {
        HttpExchange ex = r.ex;
        // Anonymous service (Agreements is also reached through the authorized UserService).
        if (r.is("GET Agreements")) {
            String text = r.query.get("type") == null ? null : backend.customer.agreements.get(r.query.get("type"));
            if (text == null) {
                throw new Http.Status(400);
            }
            Http.send(ex, 200, "text/html; charset=utf-8", text);
        } else if (r.is("GET Customer/{name}/WebsiteUrl")) {
            if (!r.vars.get("name").equalsIgnoreCase(backend.customer.name)) {
                throw new Http.Status(404);
            }
            Http.sendJson(ex, 200, backend.customer.websiteUrl);
        } else if (r.is("GET GetUserSecurityInfoByUsername")) {
            String username = r.query.get("username");
            Backend.User u = username == null ? null : backend.user(username.trim());
            if (u == null) {
                Http.sendEmpty(ex, 204);
            } else {
                Http.sendJson(ex, 200, securityInfo(u));
            }
        } else if (r.is("GET GetUserSecurityInfoByEmailAddress")) {
            List<Backend.User> found = backend.usersWithEmail(r.query.get("emailAddress"));
            if (found.isEmpty()) {
                throw new Http.Status(404);
            }
            Http.sendJson(ex, 200, securityInfo(found.get(0)));
        } else if (r.is("GET IsExistingEmailAddress")) {
            String email = r.query.get("emailAddress");
            int count = Backend.isValidEmail(email) ? Math.min(2, backend.usersWithEmail(email).size()) : -1;
            Http.send(ex, 200, "text/plain; charset=utf-8", String.valueOf(count));
        } else if (r.is("POST ForgotPassword")) {
            Http.sendJson(ex, 200, forgotPassword(Http.readJson(ex)));
        } else if (r.is("POST ForgotUsername")) {
            Http.sendJson(ex, 200, forgotUsername(Http.readJson(ex)));
        } else if (r.is("POST Register/ValidateRegistrationInfo")) {
            Http.sendJson(ex, 200, validateRegistration(Http.readJson(ex)));
        } else if (r.is("POST Register/Member")) {
            Http.sendJson(ex, 200, register(Http.readJson(ex)));
        } else if (r.is("GET information/helpinfo")) {
            List<Object> questions = new ArrayList<Object>();
            for (String[] q : backend.customer.faqs) {
                questions.add(obj("Title", q[0], "Answer", q[1]));
            }
            Http.sendJson(ex, 200, obj("About", backend.customer.helpAbout, "Questions", questions));
        } else if (r.is("GET ElectionWelcomeText")) {
            Http.send(ex, 200, "text/html; charset=utf-8", backend.customer.electionWelcomeText);
        } else {
            authorizedRoute(r, ex);
        }
    }

    private void authorizedRoute(Req r, HttpExchange ex) throws IOException {
        if (!isAuthorizedRoute(r)) {
            throw new Http.Status(404);
        }
        Backend.User u = backend.userForAccessToken(Http.bearer(ex));
        if (u == null) {
            throw new Http.Status(401);
        }
        Backend.Customer c = backend.customer;
        if (r.is("GET currentuser")) {
            Http.sendJson(ex, 200, obj("Cookies", new ArrayList<Object>(), "User", userJson(u)));
        } else if (r.is("POST ValidateEmail")) {
            Http.sendJson(ex, 200, validateEmail(u, Http.readJson(ex)));
        } else if (r.is("GET GetEmailValidationStatus")) {
            Http.send(ex, 200, "text/plain; charset=utf-8", String.valueOf(u.emailValidationStatus));
        } else if (r.is("GET GetEmail")) {
            Http.sendJson(ex, 200, u.email);
        } else if (r.is("GET Customer/Contact")) {
            Http.sendJson(ex, 200, obj("Email", c.contactEmail, "WebsiteUrl", c.contactWebsite, "Phone", c.contactPhone));
        } else if (r.is("GET Customer/GetAttribute")) {
            if (!"PAYMENT".equalsIgnoreCase(r.query.get("category"))
                    || !"ConvenienceFee".equalsIgnoreCase(r.query.get("attribute"))) {
                throw new Http.Status(404);
            }
            Http.send(ex, 200, "text/plain; charset=utf-8", String.valueOf(c.convenienceFee));
        } else if (r.is("GET Payment/DisclaimerText")) {
            Http.send(ex, 200, "text/html; charset=utf-8", c.paymentDisclaimerHtml);
        } else if (r.is("GET Election/status")) {
            Backend.Member m = own(u, r.query.get("memberId"), r.query.get("memberType"));
            Http.sendJson(ex, 200, electionStatus(m));
        } else if (r.is("GET Members/PlansForElection/{type}/{id}")) {
            Backend.Member m = own(u, r.vars.get("id"), r.vars.get("type"));
            Http.sendJson(ex, 200, plansForElection(m));
        } else if (r.is("POST Members/{type}/{id}/SavePlanElections")) {
            Backend.Member m = own(u, r.vars.get("id"), r.vars.get("type"));
            saveElections(m, Http.readJson(ex));
            Http.sendEmpty(ex, 200);
        } else if (r.is("GET Member/{type}/{id}")) {
            Backend.Member m = own(u, r.vars.get("id"), r.vars.get("type"));
            Http.sendJson(ex, 200, memberResponse(m));
        } else if (r.is("PUT Payment/Premiums")) {
            JsonObject body = Http.readJson(ex);
            Backend.Member m = own(u, str(body, "MemberId"), str(body, "MemberType"));
            Http.sendJson(ex, 200, premiums(m, body));
        } else if (r.is("PUT Payment/History")) {
            JsonObject body = Http.readJson(ex);
            Backend.Member m = own(u, str(body, "MemberId"), null);
            Http.sendJson(ex, 200, history(m));
        } else if (r.is("GET Payment/BillingFrequency/{type}/{id}")) {
            Backend.Member m = own(u, r.vars.get("id"), r.vars.get("type"));
            Http.send(ex, 200, "text/plain; charset=utf-8", m.billingFrequency);
        } else if (r.is("POST Ach/ValidateRoutingNumber")) {
            String routing = str(Http.readJson(ex), "RoutingNumber");
            Http.sendJson(ex, 200, obj("Error", Backend.isValidRoutingNumber(routing) ? null
                    : "The routing number is not valid."));
        } else if (r.is("POST Ach/ValidateCardNumber")) {
            JsonObject b = Http.readJson(ex);
            Http.sendJson(ex, 200, obj("Error", Backend.cardError(str(b, "CardNumber"), str(b, "Cvv"),
                    str(b, "Month"), str(b, "Year"))));
        } else if (r.is("POST Ach/SaveOnlineAch")) {
            saveOnlineAch(u, Http.readJson(ex));
            Http.sendEmpty(ex, 200);
        } else if (r.is("POST Ach/SaveCreditCard")) {
            Http.sendJson(ex, 200, saveCreditCard(u, Http.readJson(ex)));
        } else if (r.is("GET Ach/{id}")) {
            Backend.Member m = own(u, r.vars.get("id"), null);
            Http.sendJson(ex, 200, recurringJson(m.recurring));
        } else if (r.is("POST Ach/{id}/SavePaymentAch")) {
            Backend.Member m = own(u, r.vars.get("id"), null);
            saveRecurring(m, Http.readJson(ex));
            Http.sendEmpty(ex, 200);
        } else if (r.is("DELETE Ach/StopRecurringPayment/{id}/{type}")) {
            Backend.Member m = own(u, r.vars.get("id"), r.vars.get("type"));
            m.recurring = null;
            Http.sendEmpty(ex, 200);
        } else if (r.is("PUT Communication/List")) {
            JsonObject body = Http.readJson(ex);
            Backend.Member m = own(u, str(body, "MemberId"), str(body, "MemberType"));
            List<Backend.Doc> docs = new ArrayList<Backend.Doc>(m.documents);
            Collections.sort(docs, new Comparator<Backend.Doc>() {
                @Override
                public int compare(Backend.Doc a, Backend.Doc b) {
                    return b.date.compareTo(a.date);
                }
            });
            List<Object> list = new ArrayList<Object>();
            for (Backend.Doc d : docs) {
                list.add(docJson(d, false));
            }
            Http.sendJson(ex, 200, obj("Documents", list));
        } else if (r.is("PUT Communication/Retrieve")) {
            int id = Http.integer(Http.readJson(ex), "CommunicationID");
            Backend.Member m = backend.member(u.memberId);
            if (m != null) {
                for (Backend.Doc d : m.documents) {
                    if (d.id == id) {
                        Http.sendJson(ex, 200, obj("Document", docJson(d, true)));
                        return;
                    }
                }
            }
            throw new Http.Status(404);
        }
    }

    private static final String[] AUTHORIZED_ROUTES = {
        "GET currentuser", "POST ValidateEmail", "GET GetEmailValidationStatus", "GET GetEmail",
        "GET Customer/Contact", "GET Customer/GetAttribute", "GET Payment/DisclaimerText", "GET Election/status",
        "GET Members/PlansForElection/{type}/{id}", "POST Members/{type}/{id}/SavePlanElections",
        "GET Member/{type}/{id}", "PUT Payment/Premiums", "PUT Payment/History",
        "GET Payment/BillingFrequency/{type}/{id}", "POST Ach/ValidateRoutingNumber", "POST Ach/ValidateCardNumber",
        "POST Ach/SaveOnlineAch", "POST Ach/SaveCreditCard", "GET Ach/{id}", "POST Ach/{id}/SavePaymentAch",
        "DELETE Ach/StopRecurringPayment/{id}/{type}", "PUT Communication/List", "PUT Communication/Retrieve"
    };

    private static boolean isAuthorizedRoute(Req r) {
        for (String route : AUTHORIZED_ROUTES) {
            if (r.is(route)) {
                return true;
            }
        }
        return false;
    }

    /** The token user's member, if id (and type, when given) name it; else 403. */
    private Backend.Member own(Backend.User u, String id, String type) {
        int memberId;
        try {
            memberId = id == null ? -1 : (int) Double.parseDouble(id);
        } catch (NumberFormatException e) {
            throw new Http.Status(400);
        }
        Backend.Member m = backend.member(u.memberId);
        if (m == null || m.id != memberId || (type != null && !type.equalsIgnoreCase(m.type))) {
            throw new Http.Status(403);
        }
        return m;
    }

    // ---- Users and account recovery ----

    private Map<String, Object> userJson(Backend.User u) {
        Backend.Member m = backend.member(u.memberId);
        Map<String, Object> toggles = obj("EMAILVALIDATION", u.emailValidationToggle);
        int memberType = m == null ? 0 : ("Qb".equals(m.type) ? 1 : 2);
        return obj("FirstName", m == null ? null : m.firstName, "LastName", m == null ? null : m.lastName,
                "Email", u.email, "Pin", null, "Id", u.id, "Username", u.username, "Password", null,
                "Client", m == null ? null : m.clientName, "MemberId", u.memberId, "MemberType", memberType,
                "IsActive", u.active, "LoginType", 0, "FeatureToggles", toggles, "CustomerName", u.customerName);
    }

    private Map<String, Object> securityInfo(Backend.User u) {
        return obj("IsMFAEnabled", u.mfaEnabled, "IsEmailValidationEnabled", u.emailValidationToggle,
                "IsEmailValidated", Backend.EMAIL_STATUS_NAMES[u.emailValidationStatus],
                "EntityTypeName", u.memberId != 0 ? "Member" : "User");
    }

    private static Map<String, Object> result(boolean success, String message) {
        return obj("IsSuccess", success, "Message", message);
    }

    private Map<String, Object> validateEmail(Backend.User u, JsonObject body) {
        String email = str(body, "EmailAddress");
        Map<String, Object> result;
        if (!Backend.isValidEmail(email)) {
            result = result(false, "Please enter a valid email address.");
        } else if (!u.emailValidationToggle) {
            result = result(false, "Email validation is not enabled for this account.");
        } else if (u.validationEmailsSent >= Backend.MAX_VALIDATION_EMAILS) {
            result = result(true, "The maximum number of validation emails has been sent.");
            result.put("IsMaxAttempt", true);
            return result;
        } else {
            u.email = email.trim();
            u.emailValidationStatus = Backend.EMAIL_IN_PROGRESS;
            u.validationEmailsSent++;
            backend.sendValidationEmail(u);
            result = result(true, "A validation email has been sent to " + u.email + ".");
        }
        result.put("IsMaxAttempt", false);
        return result;
    }

    private Map<String, Object> forgotPassword(JsonObject body) {
        String username = str(body, "Username");
        String code = str(body, "RegistrationCode");
        Backend.User u = username == null ? null : backend.user(username.trim());
        if (u == null) {
            return result(false, "We could not find an account with that username.");
        }
        if (!Http.bool(body, "IsValidatingOnUserName") || code != null) {
            Backend.Member m = backend.member(u.memberId);
            if (code == null || m == null || !m.registrationCode.equalsIgnoreCase(code.trim())) {
                return result(false, "The registration code does not match our records.");
            }
        } else if (u.emailValidationToggle && u.emailValidationStatus != Backend.EMAIL_VALIDATED) {
            return result(false, "Please enter your registration code.");
        }
        if (!u.active) {
            return result(false, "This account is not active. Please contact your administrator.");
        }
        backend.sendPasswordResetEmail(u);
        return result(true, "An email with a link to reset your password has been sent.");
    }

    private Map<String, Object> forgotUsername(JsonObject body) {
        String email = str(body, "Email");
        String code = str(body, "RegistrationCode");
        List<Backend.User> found = backend.usersWithEmail(email);
        if (found.isEmpty()) {
            return result(false, "We could not find an account with that email address.");
        }
        if (found.size() > 1) {
            return result(false, "Several accounts use that email address. Please contact your administrator.");
        }
        Backend.User u = found.get(0);
        if (code != null) {
            Backend.Member m = backend.member(u.memberId);
            if (m == null || !m.registrationCode.equalsIgnoreCase(code.trim())) {
                return result(false, "The registration code does not match our records.");
            }
        } else if (!Http.bool(body, "IsEmailValidated")
                || (u.emailValidationToggle && u.emailValidationStatus != Backend.EMAIL_VALIDATED)) {
            return result(false, "Please enter your registration code.");
        }
        backend.sendUsernameEmail(u);
        return result(true, "An email with your username has been sent.");
    }

    /** The outcome of checking a registration detail: the member, or why not. */
    private static final class Registration {
        Backend.Member member;
        String message;
        boolean codeValid;
    }

    private Registration checkRegistration(JsonObject detail) {
        Registration r = new Registration();
        Backend.Member m = detail == null ? null : backend.memberByCode(str(detail, "RegistrationCode"));
        String customer = detail == null ? null : str(detail, "CustomerName");
        String ssn = detail == null ? null : str(detail, "EvidenceValue");
        if (m == null || customer == null || !m.customerName.equalsIgnoreCase(customer.trim())) {
            r.message = "The registration code is not valid.";
        } else if (backend.userOfMember(m.id) != null) {
            r.message = "An online account already exists for this registration code.";
        } else if (ssn == null || !ssn.replaceAll("\\D", "").equals(m.ssn)) {
            r.message = "The Social Security number does not match our records.";
            r.codeValid = true;
        } else {
            r.member = m;
            r.codeValid = true;
        }
        return r;
    }

    private Map<String, Object> validateRegistration(JsonObject detail) {
        Registration r = checkRegistration(detail);
        Map<String, Object> result = result(r.member != null, r.message);
        result.put("IsRegistrationCodeValid", r.codeValid);
        return result;
    }

    private Map<String, Object> register(JsonObject body) {
        Registration r = checkRegistration(Http.child(body, "RegistrationDetail"));
        if (r.member == null) {
            return result(false, r.message);
        }
        String email = str(body, "Email");
        String username = str(body, "Username");
        String password = str(body, "Password");
        if (!Backend.isValidEmail(email)) {
            return result(false, "Please enter a valid email address.");
        }
        if (username == null || username.trim().length() < 6) {
            return result(false, "The username must be at least 6 characters long.");
        }
        if (backend.user(username.trim()) != null) {
            return result(false, "That username is already taken.");
        }
        if (!isStrongPassword(password)) {
            return result(false, "The password must be at least 8 characters long and contain a number and a "
                    + "special character.");
        }
        backend.addUser(username.trim(), password, email.trim(), r.member);
        return result(true, "Your account has been created.");
    }

    static boolean isStrongPassword(String password) {
        return password != null && password.length() >= 8 && password.matches(".*[0-9].*")
                && password.matches(".*[^A-Za-z0-9].*");
    }

    // ---- Elections ----

    private Map<String, Object> electionStatus(Backend.Member m) {
        return obj("IsOnlineElectionEnabled", m.onlineElectionEnabled,
                "IsElectionPeriodExpired", m.electionPeriodExpired(),
                "IsElected", m.hasElected(),
                "HasPlansToElect", m.hasPlansToElect(),
                "IsElectionUsed", m.electionUsed);
    }

    private Map<String, Object> plansForElection(Backend.Member m) {
        Map<String, Object> info = obj("IsElectionRequired", m.electionUsed && m.hasPlansToElect(),
                "OnlineElectionIsEnabled", m.onlineElectionEnabled,
                "HasElectionPeriodExpired", m.electionPeriodExpired(),
                "HasMadeElection", m.hasElected(),
                "LegacyHasMadeElection", false,
                "IsLegacy", false,
                "LoginLetterQueuedDate", m.loginLetterQueuedDate);
        List<Object> levels = new ArrayList<Object>();
        for (Backend.Plan p : m.plans) {
            for (Backend.Level l : p.levels) {
                levels.add(obj("PlanName", p.name, "PlanBundleName", p.bundleName,
                        "CoverageLevelDescription", l.description, "AmountOwed", l.amount,
                        "ProratedAmountOwed", p.proratedAmount(l), "FirstDayOfCoverage", p.firstDay,
                        "SelectedCoverageLevelTypeID", p.isElected() ? String.valueOf(p.levelTypeId) : null,
                        "CoverageLevelTypeID", String.valueOf(l.typeId), "DisplayOrder", l.displayOrder));
            }
        }
        return obj("ElectionInformation", info, "Plans", plansJson(m), "CoverageLevels", levels);
    }

    private List<Object> plansJson(Backend.Member m) {
        List<Object> plans = new ArrayList<Object>();
        for (Backend.Plan p : m.plans) {
            Backend.Level l = p.level();
            plans.add(obj("PlanId", p.planId, "PlanName", p.name, "PlanBundleName", p.bundleName,
                    "SelectedCoverageLevelTypeId", p.isElected() ? p.levelTypeId : null,
                    "CoverageLevelTypeId", p.levelTypeId, "CoverageLevelDesc", l.description,
                    "FirstDayOfCoverage", p.firstDay, "LastDayOfCoverage", p.lastDay,
                    "ElectionPeriodEndDate", m.electionPeriodEnd, "ElectionPostmarkDate", p.postmark,
                    "InsuranceTypePlanId", p.insuranceTypePlanId, "InsuranceTypeDesc", p.insuranceTypeDesc,
                    "AmountOwed", l.amount, "ProratedAmountOwed", p.proratedAmount(l), "Subsidy", p.subsidy,
                    "Status", p.status));
        }
        return plans;
    }

    /** Elects each submitted plan not yet elected at its chosen level; 400 if elections are closed or a plan/level is unknown. */
    private void saveElections(Backend.Member m, JsonObject body) {
        if (!m.electionUsed || !m.onlineElectionEnabled || m.electionPeriodExpired()) {
            throw new Http.Status(400);
        }
        JsonElement plans = body.get("Plans");
        if (plans == null || !plans.isJsonArray() || plans.getAsJsonArray().size() == 0) {
            throw new Http.Status(400);
        }
        List<Backend.Plan> chosen = new ArrayList<Backend.Plan>();
        List<Backend.Level> levels = new ArrayList<Backend.Level>();
        for (JsonElement el : (JsonArray) plans) {
            JsonObject pe = el.getAsJsonObject();
            Backend.Plan plan = null;
            for (Backend.Plan p : m.plans) {
                if (p.insuranceTypePlanId == Http.integer(pe, "InsuranceTypePlanId")
                        || p.name.equals(str(pe, "PlanName"))) {
                    plan = p;
                    break;
                }
            }
            Backend.Level level = plan == null || str(pe, "CoverageLevelTypeId") == null ? null
                    : plan.level(Http.integer(pe, "CoverageLevelTypeId"));
            if (level == null) {
                throw new Http.Status(400);
            }
            chosen.add(plan);
            levels.add(level);
        }
        Date now = new Date();
        for (int i = 0; i < chosen.size(); i++) {
            Backend.Plan p = chosen.get(i);
            if (!p.isElected()) {
                p.levelTypeId = levels.get(i).typeId;
                p.status = "PR";
                p.postmark = now;
            }
        }
    }

    // ---- Payments ----

    private Map<String, Object> memberResponse(Backend.Member m) {
        Backend.Schedule s = backend.schedule(m);
        Backend.Period next = s.next();
        Map<String, Object> nextPayment = null;
        if (next != null) {
            BigDecimal owed = next.owed.subtract(next.subsidy);
            nextPayment = obj("AmountOwed", owed, "AmountPaid", next.paid, "AmountDue", next.open(),
                    "InsignificantAmountDueDate", null, "IsPaidToEndOfPlans", false,
                    "LatestPostmarkDate", Backend.plus(next.due, Calendar.DAY_OF_MONTH, 30),
                    "PremiumDueDate", next.due);
        }
        Map<String, Object> lastPayment = null;
        for (Backend.PaymentRec p : backend.history(m)) {
            if (p.voidReason.isEmpty()) {
                lastPayment = obj("Amount", p.amount, "Type", p.type, "Date", p.postmark);
                break;
            }
        }
        return obj("Member", memberJson(m), "NextPayment", nextPayment, "PlanInformation", plansJson(m),
                "LastPayment", lastPayment, "ConvenienceFee", backend.customer.convenienceFee);
    }

    private static Map<String, Object> memberJson(Backend.Member m) {
        Map<String, Object> address = obj("StateOrProvince", m.state, "PostalCode", m.postalCode,
                "AddressLine1", m.addressLine1, "AddressLine2", null, "City", m.city);
        Map<String, Object> contact = obj("FirstName", m.firstName, "LastName", m.lastName, "Phone", m.phone,
                "IsTextEmail", false, "IsEmailBounced", false, "Address", address,
                "CommunicationMethodName", "Email");
        return obj("MemberId", m.id, "MemberType", m.type, "OtherId", m.otherId, "Contact", contact,
                "ClientName", m.clientName);
    }

    private static Map<String, Object> paymentJson(Backend.PaymentRec p, BigDecimal allocated) {
        return obj("PaymentID", p.id, "DepositDate", p.deposit, "EnteredDate", p.entered, "PostmarkDate", p.postmark,
                "TotalAllocated", allocated, "TotalPaid", p.amount, "PaymentType", p.type,
                "PaymentNumber", p.number, "VoidReasonDescPlusVoidDate", p.voidReason);
    }

    private Map<String, Object> history(Backend.Member m) {
        Backend.Schedule s = backend.schedule(m);
        List<Object> items = new ArrayList<Object>();
        for (Backend.PaymentRec p : backend.history(m)) {
            BigDecimal allocated = s.allocatedByPayment.get(p.id);
            items.add(paymentJson(p, allocated == null ? Backend.zero() : allocated));
        }
        return obj("Items", items, "PageIndex", 0, "PageSize", Math.max(50, items.size()), "TotalCount", items.size());
    }

    /** The periods from 12 months before to 12 months after ReferenceDate (or from ExpandedDate, if earlier). */
    private Map<String, Object> premiums(Backend.Member m, JsonObject body) {
        Date ref = Http.parseDate(body.get("ReferenceDate"));
        ref = Backend.monthStart(ref == null ? new Date() : ref);
        Date expanded = Http.parseDate(body.get("ExpandedDate"));
        Date from = Backend.plus(ref, Calendar.MONTH, -12);
        if (expanded != null && Backend.monthStart(expanded).before(from)) {
            from = Backend.monthStart(expanded);
        }
        Date to = Backend.plus(ref, Calendar.MONTH, 12);
        Backend.Schedule s = backend.schedule(m);
        List<Object> list = new ArrayList<Object>();
        List<Backend.Period> periods = s.periods;
        for (int i = 0; i < periods.size(); i++) {
            Backend.Period p = periods.get(i);
            if (p.due.before(from) || p.due.after(to)) {
                continue;
            }
            List<Object> payments = new ArrayList<Object>();
            for (int j = 0; j < p.payments.size(); j++) {
                payments.add(paymentJson(p.payments.get(j), p.allocated.get(j)));
            }
            List<Object> planPremiums = new ArrayList<Object>();
            for (Object[] pp : p.planPremiums) {
                planPremiums.add(obj("PremiumID", pp[0], "PlanName", pp[1], "TotalOwed", pp[2]));
            }
            list.add(obj("DueDate", p.due, "TotalDue", p.open().max(Backend.zero()), "TotalPaid", p.paid,
                    "TotalSubsidy", p.subsidy, "TotalOwed", p.owed, "TotalPaidAhead", p.paidAhead,
                    "Payments", payments, "PlanPremiums", planPremiums,
                    "NextDueDate", i + 1 < periods.size() ? periods.get(i + 1).due : null));
        }
        Date min = periods.isEmpty() ? null : periods.get(0).due;
        Date max = periods.isEmpty() ? null : periods.get(periods.size() - 1).due;
        Date nextRef = Backend.plus(ref, Calendar.MONTH, 1);
        Date prevRef = Backend.plus(ref, Calendar.MONTH, -1);
        Backend.Period next = s.next();
        return obj("NextDueDate", next == null ? null : next.due, "MinReferenceDate", min, "MaxReferenceDate", max,
                "NextReferenceDate", max != null && !nextRef.after(max) ? nextRef : null,
                "PreviousReferenceDate", min != null && !prevRef.before(min) ? prevRef : null,
                "PremiumPayments", list);
    }

    private static String last4(String digits) {
        return "xxxx" + (digits.length() > 4 ? digits.substring(digits.length() - 4) : digits);
    }

    /** One-time bank payment; 400 if the request does not hold up. */
    private void saveOnlineAch(Backend.User u, JsonObject b) {
        Backend.Member m = own(u, str(b, "MemberId"), str(b, "MemberType"));
        BigDecimal amount = Http.money(b, "TotalAmount");
        BigDecimal fee = Http.money(b, "ConvenienceFee");
        String account = str(b, "AccountNumber");
        if (amount == null || amount.signum() <= 0 || !Backend.isValidRoutingNumber(str(b, "RoutingNumber"))
                || account == null || !account.trim().matches("\\d{4,17}")
                || !("DDA".equals(str(b, "AccountType")) || "SAV".equals(str(b, "AccountType")))
                || isBlank(str(b, "FirstName")) || isBlank(str(b, "LastName")) || isBlank(str(b, "BankName"))) {
            throw new Http.Status(400);
        }
        backend.addPayment(m, amount, fee == null ? Backend.zero() : fee, "ACH", last4(account.trim()));
    }

    private Map<String, Object> saveCreditCard(Backend.User u, JsonObject b) {
        Backend.Member m = own(u, str(b, "MemberId"), str(b, "MemberType"));
        BigDecimal amount = Http.money(b, "PaymentAmount");
        BigDecimal fee = Http.money(b, "ConvenienceFee");
        String expire = str(b, "CardExpire") == null ? "" : str(b, "CardExpire").replaceAll("\\D", "");
        String error = expire.length() < 3 ? "The expiration date is not valid."
                : Backend.cardError(str(b, "CardNumber"), str(b, "CardCVS"),
                expire.substring(0, expire.length() - 2), expire.substring(expire.length() - 2));
        if (error == null && (amount == null || amount.signum() <= 0)) {
            error = "The payment amount is not valid.";
        }
        if (error == null && (isBlank(str(b, "CardHolderName")) || isBlank(str(b, "BillingZip")))) {
            error = "The card holder name and billing ZIP code are required.";
        }
        if (error != null) {
            return obj("ApprovalIndicator", "E", "Disposition", "Error", "ResponseCode", "12", "ResponseMessage", error);
        }
        String digits = str(b, "CardNumber").replaceAll("[\\s-]", "");
        if (digits.equals(Backend.DECLINED_CARD)) {
            return obj("ApprovalIndicator", "D", "Disposition", "Declined", "ResponseCode", "05",
                    "ResponseMessage", "Do not honor");
        }
        Backend.PaymentRec p = backend.addPayment(m, amount, fee == null ? Backend.zero() : fee, "Credit Card",
                last4(digits));
        return obj("ApprovalIndicator", "A", "Disposition", "Approved", "ResponseCode", "00",
                "ResponseMessage", "Approved, confirmation " + p.id);
    }

    private static Map<String, Object> recurringJson(Backend.RecurringAch a) {
        if (a == null) {
            return obj("BankName", null, "RoutingNumber", null, "AccountNumber", null, "AchAccountType", null,
                    "FirstName", null, "LastName", null, "IsMemberHasAchAccount", false);
        }
        return obj("BankName", a.bankName, "RoutingNumber", a.routingNumber, "AccountNumber", a.accountNumber,
                "AchAccountType", a.accountType, "FirstName", a.firstName, "LastName", a.lastName,
                "IsMemberHasAchAccount", true);
    }

    private void saveRecurring(Backend.Member m, JsonObject b) {
        String account = str(b, "AccountNumber");
        String type = str(b, "AchAccountType");
        if (!Backend.isValidRoutingNumber(str(b, "BankRoutingNumber")) || account == null
                || !account.trim().matches("\\d{4,17}") || !("Checking".equals(type) || "Savings".equals(type))
                || isBlank(str(b, "BankName")) || isBlank(str(b, "FirstName")) || isBlank(str(b, "LastName"))) {
            throw new Http.Status(400);
        }
        Backend.RecurringAch a = new Backend.RecurringAch();
        a.bankName = str(b, "BankName").trim();
        a.routingNumber = str(b, "BankRoutingNumber").trim();
        a.accountNumber = account.trim();
        a.accountType = type;
        a.firstName = str(b, "FirstName").trim();
        a.lastName = str(b, "LastName").trim();
        a.status = str(b, "AchMemberStatus") == null ? "ACTIVE" : str(b, "AchMemberStatus");
        m.recurring = a;
    }

    private static Map<String, Object> docJson(Backend.Doc d, boolean content) {
        return obj("ID", d.id, "Description", d.description,
                "Content", content ? java.util.Base64.getEncoder().encodeToString(d.pdf) : null, "DateTime", d.date);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- Outside the API: the page behind the email-validation link ----

    private void validateEmailLink(HttpExchange ex) throws IOException {
        String token = Http.parseForm(ex.getRequestURI().getRawQuery()).get("token");
        if (backend.openValidationLink(token)) {
            page(ex, 200, "Email validated", "<p>Thank you, your email address has been validated. "
                    + "You can return to the app.</p>");
        } else {
            page(ex, 404, "Link not valid", "<p>This link is not valid or has already been used.</p>");
        }
    }

    private static void page(HttpExchange ex, int code, String title, String body) throws IOException {
        Http.send(ex, code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>" + Http.html(title) + "</title></head><body><h2>" + Http.html(title) + "</h2>" + body
                + "</body></html>");
    }
}
