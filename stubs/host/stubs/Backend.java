// Stand-in for the state behind the app's API server and OAuth identity server: the customer,
// members with plans and payments, users, tokens and the outbox, all in memory, plus the
// computations (premium schedule, checksums, PDFs) the stand-in endpoints answer from.
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    // ---- Seeded names and secrets (obvious on purpose) ----

    /** Password of every seeded user. */
    public static final String PASSWORD = "Passw0rd!";
    /** Registered, active, elections made, payments and a recurring ACH account: goes straight home. */
    public static final String USER_ACTIVE = "alice.active";
    /** Registered, plans still to elect in an open election period. */
    public static final String USER_ELECT = "bob.elect";
    /** A user of another customer (the app shows InvalidCredentialsError). */
    public static final String USER_OTHER_CUSTOMER = "dave.other";
    /** IsActive false (the app shows ContactAdministratorError). */
    public static final String USER_INACTIVE = "erin.inactive";
    /** EMAILVALIDATION on, email NotValidated. */
    public static final String USER_EMAIL_VALIDATION = "frank.validate";
    /** dave.other and erin.inactive share this address (IsExistingEmailAddress = 2). */
    public static final String SHARED_EMAIL = "shared@example.com";

    public static final int MEMBER_ACTIVE = 1001;
    public static final int MEMBER_ELECT = 1002;
    public static final int MEMBER_UNREGISTERED = 1003;
    public static final int MEMBER_INACTIVE = 1004;
    public static final int MEMBER_EMAIL_VALIDATION = 1005;
    public static final int MEMBER_OTHER_CUSTOMER = 2001;

    /** Registration code and SSN of the member nobody has signed up for yet (Carol, Spm). */
    public static final String REG_CODE_UNREGISTERED = "NWCR1003";
    public static final String SSN_UNREGISTERED = "333445555";

    public static final String OTHER_CUSTOMER_NAME = "Contoso Health";
    /** Passes Luhn, but SaveCreditCard declines it. */
    public static final String DECLINED_CARD = "4000000000000002";
    /** Validation emails a user may be sent before ValidateEmail answers IsMaxAttempt. */
    public static final int MAX_VALIDATION_EMAILS = 3;
    public static final long ACCESS_TOKEN_SECONDS = 3600;

    /** EmailValidationStatus codes, as the app numbers them. */
    public static final int EMAIL_ERROR = 0;
    public static final int EMAIL_NOT_VALIDATED = 1;
    public static final int EMAIL_VALIDATED = 2;
    public static final int EMAIL_IN_PROGRESS = 3;
    public static final int EMAIL_DISABLED = 4;
    static final String[] EMAIL_STATUS_NAMES = {"Error", "NotValidated", "Validated", "InProgress", "Disabled"};

    static final String[] ELECTED_STATUSES = {"Active", "PR", "E", "E45", "E1", "TE"};

    // ---- State types ----

    public static class Customer {
        public String name;
        public String websiteUrl;
        public String contactEmail;
        public String contactPhone;
        public String contactWebsite;
        public double convenienceFee;
        public Map<String, String> agreements = new LinkedHashMap<String, String>();
        public String electionWelcomeText;
        public String paymentDisclaimerHtml;
        public String helpAbout;
        public List<String[]> faqs = new ArrayList<String[]>();
        /** FeatureToggles.EMAILVALIDATION given to users who register. */
        public boolean emailValidationForNewUsers;
    }

    public static class Level {
        public int typeId;
        public String description;
        public BigDecimal amount;
        public int displayOrder;

        Level(int typeId, String description, String amount, int displayOrder) {
            this.typeId = typeId;
            this.description = description;
            this.amount = new BigDecimal(amount);
            this.displayOrder = displayOrder;
        }
    }

    public static class Plan {
        public int planId;
        public String name;
        public String bundleName;
        public int insuranceTypePlanId;
        public String insuranceTypeDesc;
        public Date firstDay;
        public Date lastDay;
        public List<Level> levels = new ArrayList<Level>();
        /** The chosen level (or the default one shown before an election). */
        public int levelTypeId;
        public String status;
        public Date postmark;
        public BigDecimal subsidy = BigDecimal.ZERO.setScale(2);

        public boolean isElected() {
            if (postmark != null) {
                return true;
            }
            for (String s : ELECTED_STATUSES) {
                if (s.equalsIgnoreCase(status)) {
                    return true;
                }
            }
            return false;
        }

        public Level level() {
            return level(levelTypeId);
        }

        public Level level(int typeId) {
            for (Level l : levels) {
                if (l.typeId == typeId) {
                    return l;
                }
            }
            return null;
        }

        /** The first month's premium, prorated by the days covered in that month. */
        public BigDecimal proratedAmount(Level l) {
            Calendar c = cal(firstDay);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            int covered = days - c.get(Calendar.DAY_OF_MONTH) + 1;
            return l.amount.multiply(new BigDecimal(covered))
                    .divide(new BigDecimal(days), 2, RoundingMode.HALF_UP);
        }
    }

    public static class PaymentRec {
        public int id;
        public Date entered;
        public Date postmark;
        public Date deposit;
        public BigDecimal amount;
        public BigDecimal fee = BigDecimal.ZERO.setScale(2);
        public String type;
        public String number;
        /** "" when not voided. */
        public String voidReason = "";
    }

    public static class RecurringAch {
        public String bankName;
        public String routingNumber;
        public String accountNumber;
        /** "Checking" or "Savings". */
        public String accountType;
        public String firstName;
        public String lastName;
        public String status;
    }

    public static class Doc {
        public int id;
        public String description;
        public Date date;
        public byte[] pdf;
    }

    public static class Member {
        public int id;
        /** "Qb" or "Spm". */
        public String type;
        public String customerName;
        public String clientName;
        public String otherId;
        public String firstName;
        public String lastName;
        public String phone;
        public String addressLine1;
        public String city;
        public String state;
        public String postalCode;
        public String ssn;
        public String registrationCode;
        public String billingFrequency = "Monthly";
        public boolean electionUsed = true;
        public boolean onlineElectionEnabled = true;
        public Date electionPeriodEnd;
        public Date loginLetterQueuedDate;
        public List<Plan> plans = new ArrayList<Plan>();
        public List<PaymentRec> payments = new ArrayList<PaymentRec>();
        public RecurringAch recurring;
        public List<Doc> documents = new ArrayList<Doc>();

        public boolean hasPlansToElect() {
            for (Plan p : plans) {
                if (!p.isElected()) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasElected() {
            for (Plan p : plans) {
                if (p.isElected()) {
                    return true;
                }
            }
            return false;
        }

        public boolean electionPeriodExpired() {
            return electionPeriodEnd != null && new Date().after(electionPeriodEnd);
        }
    }

    public static class User {
        public int id;
        public String username;
        public String password;
        public String email;
        public boolean active = true;
        public String customerName;
        /** 0 when not linked to a member. */
        public int memberId;
        public boolean emailValidationToggle;
        /** 0 Error, 1 NotValidated, 2 Validated, 3 InProgress, 4 Disabled. */
        public int emailValidationStatus = EMAIL_DISABLED;
        public int validationEmailsSent;
        public boolean mfaEnabled;
    }

    public static class Email {
        public String to;
        public String subject;
        public String body;
        /** The link to open (validation, password reset), or null. */
        public String link;

        @Override
        public String toString() {
            return to + ": " + subject + (link != null ? " " + link : "");
        }
    }

    public static class Token {
        public String value;
        public int userId;
        public String session;
        public long expiresAt;
        public boolean revoked;
        public boolean refresh;
        public String scope;

        boolean valid() {
            // Refresh tokens skip the expiry check, so here they stay usable until they are
            // revoked, while access tokens also stop working once expiresAt has passed.
            return !revoked && (refresh || System.currentTimeMillis() < expiresAt);
        }
    }

    public static class AuthCode {
        public String code;
        public int userId;
        public String clientId;
        public String redirectUri;
        public String challenge;
        public String challengeMethod;
        public String nonce;
        public String scope;
        public long expiresAt;
    }

    /** One premium period of a member's schedule. */
    public static class Period {
        public Date due;
        public BigDecimal owed = zero();
        public BigDecimal subsidy = zero();
        public BigDecimal paid = zero();
        public BigDecimal paidAhead = zero();
        /** Parallel lists: each payment allocated here and the amount. */
        public List<PaymentRec> payments = new ArrayList<PaymentRec>();
        public List<BigDecimal> allocated = new ArrayList<BigDecimal>();
        /** Per plan: {premiumId, planName, owed}. */
        public List<Object[]> planPremiums = new ArrayList<Object[]>();

        public BigDecimal open() {
            return owed.subtract(subsidy).subtract(paid);
        }
    }

    public static class Schedule {
        public List<Period> periods = new ArrayList<Period>();
        public Map<Integer, BigDecimal> allocatedByPayment = new HashMap<Integer, BigDecimal>();

        /** The oldest period with a balance, or null when everything is paid. */
        public Period next() {
            for (Period p : periods) {
                if (p.open().signum() > 0) {
                    return p;
                }
            }
            return null;
        }
    }

    // ---- State ----

    final StubServers.Config config;
    private final SecureRandom random = new SecureRandom();

    public Customer customer;
    public final List<User> users = new ArrayList<User>();
    public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    public final List<Email> outbox = new ArrayList<Email>();
    final Map<String, Token> accessTokens = new HashMap<String, Token>();
    final Map<String, Token> refreshTokens = new HashMap<String, Token>();
    final Map<String, AuthCode> authCodes = new HashMap<String, AuthCode>();
    /** Email-validation link tokens and password-reset tokens, each to a user id. */
    final Map<String, Integer> validationLinks = new HashMap<String, Integer>();
    int nextUserId;
    int nextPaymentId;

    public Backend(StubServers.Config config) {
        this.config = config;
        reseed();
    }

    // ---- Test hooks ----

    public synchronized User user(String username) {
        for (User u : users) {
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized Member member(int memberId) {
        return members.get(memberId);
    }

    public synchronized void setElectionSettings(int memberId, boolean used, boolean onlineEnabled, Date periodEnd) {
        Member m = members.get(memberId);
        m.electionUsed = used;
        m.onlineElectionEnabled = onlineEnabled;
        m.electionPeriodEnd = periodEnd;
    }

    public synchronized void setEmailValidationStatus(String username, int status) {
        user(username).emailValidationStatus = status;
    }

    /** Makes the user's access tokens expired (refresh tokens still work). */
    public synchronized void expireTokens(String username) {
        int id = user(username).id;
        for (Token t : accessTokens.values()) {
            if (t.userId == id) {
                t.expiresAt = System.currentTimeMillis() - 1000;
            }
        }
    }

    /** Revokes all access and refresh tokens of the user. */
    public synchronized void revokeTokens(String username) {
        int id = user(username).id;
        for (Token t : allTokens()) {
            if (t.userId == id) {
                t.revoked = true;
            }
        }
    }

    public synchronized List<Email> outbox() {
        return new ArrayList<Email>(outbox);
    }

    /** The newest email sent to that address, or null. */
    public synchronized Email lastEmailTo(String address) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equalsIgnoreCase(address)) {
                return outbox.get(i);
            }
        }
        return null;
    }

    // ---- Users, tokens, codes ----

    public synchronized User checkCredentials(String username, String password) {
        User u = username == null ? null : user(username.trim());
        return u != null && u.password.equals(password) ? u : null;
    }

    public synchronized List<User> usersWithEmail(String email) {
        List<User> list = new ArrayList<User>();
        for (User u : users) {
            if (email != null && email.trim().equalsIgnoreCase(u.email)) {
                list.add(u);
            }
        }
        return list;
    }

    public synchronized Member memberByCode(String code) {
        for (Member m : members.values()) {
            if (code != null && m.registrationCode.equalsIgnoreCase(code.trim())) {
                return m;
            }
        }
        return null;
    }

    public synchronized User userOfMember(int memberId) {
        for (User u : users) {
            if (u.memberId == memberId) {
                return u;
            }
        }
        return null;
    }

    public synchronized User addUser(String username, String password, String email, Member m) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.password = password;
        u.email = email;
        u.customerName = m.customerName;
        u.memberId = m.id;
        u.emailValidationToggle = customer.emailValidationForNewUsers;
        u.emailValidationStatus = u.emailValidationToggle ? EMAIL_NOT_VALIDATED : EMAIL_DISABLED;
        users.add(u);
        return u;
    }

    public synchronized String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public synchronized AuthCode newAuthCode(User u, String clientId, String redirectUri, String challenge,
                                             String method, String nonce, String scope) {
        AuthCode c = new AuthCode();
        c.code = newSecret();
        c.userId = u.id;
        c.clientId = clientId;
        c.redirectUri = redirectUri;
        c.challenge = challenge;
        c.challengeMethod = method;
        c.nonce = nonce;
        c.scope = scope;
        c.expiresAt = System.currentTimeMillis() + 5 * 60 * 1000L;
        authCodes.put(c.code, c);
        return c;
    }

    /** Removes the code (one use only); null if unknown or expired. */
    public synchronized AuthCode takeAuthCode(String code) {
        AuthCode c = code == null ? null : authCodes.remove(code);
        return c != null && System.currentTimeMillis() < c.expiresAt ? c : null;
    }

    /** Issues an access token and a refresh token in the session; returns {access, refresh}. */
    public synchronized Token[] issueTokens(int userId, String session, String scope) {
        Token access = new Token();
        access.value = newSecret();
        access.userId = userId;
        access.session = session;
        access.scope = scope;
        access.expiresAt = System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000;
        accessTokens.put(access.value, access);
        Token refresh = new Token();
        refresh.value = newSecret();
        refresh.userId = userId;
        refresh.session = session;
        refresh.scope = scope;
        refresh.refresh = true;
        refreshTokens.put(refresh.value, refresh);
        return new Token[]{access, refresh};
    }

    /** The user of a valid (known, unexpired, unrevoked) access token, else null. */
    public synchronized User userForAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        return t != null && t.valid() ? userById(t.userId) : null;
    }

    public synchronized Token validRefreshToken(String token) {
        Token t = token == null ? null : refreshTokens.get(token);
        return t != null && t.valid() ? t : null;
    }

    /** Ends the session of a valid access token, revoking all its tokens; false if the token is not valid. */
    public synchronized boolean endSession(String accessToken) {
        Token t = accessToken == null ? null : accessTokens.get(accessToken);
        if (t == null || !t.valid()) {
            return false;
        }
        revokeSession(t.session);
        return true;
    }

    /** RFC 7009: revokes a refresh token (and the access tokens of its session) or an access token. */
    public synchronized void revoke(String token) {
        Token t = token == null ? null : refreshTokens.get(token);
        if (t != null) {
            t.revoked = true;
            for (Token a : accessTokens.values()) {
                if (a.session.equals(t.session)) {
                    a.revoked = true;
                }
            }
            return;
        }
        t = token == null ? null : accessTokens.get(token);
        if (t != null) {
            t.revoked = true;
        }
    }

    synchronized void revokeSession(String session) {
        for (Token t : allTokens()) {
            if (t.session.equals(session)) {
                t.revoked = true;
            }
        }
    }

    private List<Token> allTokens() {
        List<Token> all = new ArrayList<Token>(accessTokens.values());
        all.addAll(refreshTokens.values());
        return all;
    }

    // ---- Email ----

    public synchronized Email sendEmail(String to, String subject, String body, String link) {
        Email e = new Email();
        e.to = to;
        e.subject = subject;
        e.body = body;
        e.link = link;
        outbox.add(e);
        return e;
    }

    public synchronized Email sendValidationEmail(User u) {
        String token = newSecret();
        validationLinks.put(token, u.id);
        String link = config.apiRoot + "validate-email?token=" + token;
        return sendEmail(u.email, customer.name + ": confirm your email address",
                "Hello " + u.username + ",\n\nPlease confirm your email address by opening this link:\n" + link, link);
    }

    /** Opening a validation link: marks the email Validated; false for an unknown link. */
    public synchronized boolean openValidationLink(String token) {
        Integer userId = token == null ? null : validationLinks.remove(token);
        User u = userId == null ? null : userById(userId);
        if (u == null) {
            return false;
        }
        u.emailValidationStatus = EMAIL_VALIDATED;
        return true;
    }

    public synchronized Email sendPasswordResetEmail(User u) {
        String link = config.apiRoot + "reset-password?token=" + newSecret();
        return sendEmail(u.email, customer.name + ": reset your password",
                "Hello " + u.username + ",\n\nTo choose a new password, open this link:\n" + link, link);
    }

    public synchronized Email sendUsernameEmail(User u) {
        return sendEmail(u.email, customer.name + ": your username",
                "Hello,\n\nThe username for this email address is: " + u.username, null);
    }

    // ---- Payments ----

    public synchronized PaymentRec addPayment(Member m, BigDecimal amount, BigDecimal fee, String type, String number) {
        PaymentRec p = new PaymentRec();
        p.id = nextPaymentId++;
        Date now = new Date();
        p.entered = now;
        p.postmark = now;
        p.deposit = now;
        p.amount = amount;
        p.fee = fee;
        p.type = type;
        p.number = number;
        m.payments.add(p);
        return p;
    }

    /** Payments newest first. */
    public synchronized List<PaymentRec> history(Member m) {
        List<PaymentRec> list = new ArrayList<PaymentRec>(m.payments);
        Collections.sort(list, new Comparator<PaymentRec>() {
            @Override
            public int compare(PaymentRec a, PaymentRec b) {
                int c = b.postmark.compareTo(a.postmark);
                return c != 0 ? c : b.id - a.id;
            }
        });
        return list;
    }

    /**
     * The monthly premium schedule: a period per month (due on the 1st) from the first to the
     * last covered month of the elected plans, owing the chosen levels' amounts (the first month
     * prorated). Non-voided payments are allocated oldest period first, in postmark order; any
     * remainder is paid ahead on the last period.
     */
    public synchronized Schedule schedule(Member m) {
        Schedule s = new Schedule();
        Date start = null;
        Date end = null;
        for (Plan p : m.plans) {
            if (!p.isElected()) {
                continue;
            }
            Date first = monthStart(p.firstDay);
            Date last = monthStart(p.lastDay);
            start = start == null || first.before(start) ? first : start;
            end = end == null || last.after(end) ? last : end;
        }
        if (start != null) {
            Calendar c = cal(start);
            int index = 0;
            while (!c.getTime().after(end)) {
                Period period = new Period();
                period.due = c.getTime();
                for (Plan p : m.plans) {
                    if (!p.isElected() || monthStart(p.firstDay).after(period.due)
                            || monthStart(p.lastDay).before(period.due)) {
                        continue;
                    }
                    Level l = p.level();
                    BigDecimal owed = monthStart(p.firstDay).equals(period.due) ? p.proratedAmount(l) : l.amount;
                    period.owed = period.owed.add(owed);
                    period.subsidy = period.subsidy.add(p.subsidy);
                    period.planPremiums.add(new Object[]{m.id * 1000 + index * 10 + m.plans.indexOf(p), p.name, owed});
                }
                s.periods.add(period);
                c.add(Calendar.MONTH, 1);
                index++;
            }
        }
        List<PaymentRec> ordered = new ArrayList<PaymentRec>(history(m));
        Collections.reverse(ordered);
        for (PaymentRec pay : ordered) {
            BigDecimal left = pay.voidReason.isEmpty() ? pay.amount : zero();
            BigDecimal allocatedTotal = zero();
            for (Period period : s.periods) {
                if (left.signum() <= 0) {
                    break;
                }
                BigDecimal open = period.open();
                if (open.signum() <= 0) {
                    continue;
                }
                BigDecimal a = open.min(left);
                period.paid = period.paid.add(a);
                period.payments.add(pay);
                period.allocated.add(a);
                allocatedTotal = allocatedTotal.add(a);
                left = left.subtract(a);
            }
            if (left.signum() > 0 && !s.periods.isEmpty()) {
                Period last = s.periods.get(s.periods.size() - 1);
                last.paidAhead = last.paidAhead.add(left);
            }
            s.allocatedByPayment.put(pay.id, allocatedTotal);
        }
        return s;
    }

    // ---- Checks ----

    /** 9 digits and 3*(d1+d4+d7) + 7*(d2+d5+d8) + (d3+d6+d9) divisible by 10. */
    public static boolean isValidRoutingNumber(String s) {
        if (s == null || !s.trim().matches("\\d{9}")) {
            return false;
        }
        s = s.trim();
        int[] d = new int[9];
        for (int i = 0; i < 9; i++) {
            d[i] = s.charAt(i) - '0';
        }
        int sum = 3 * (d[0] + d[3] + d[6]) + 7 * (d[1] + d[4] + d[7]) + (d[2] + d[5] + d[8]);
        return sum % 10 == 0;
    }

    public static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** Null when the card passes (number, CVV, expiry), else the error text. */
    public static String cardError(String number, String cvv, String month, String year) {
        String digits = number == null ? "" : number.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{13,19}") || !luhn(digits)) {
            return "The card number is not valid.";
        }
        boolean amex = digits.startsWith("34") || digits.startsWith("37");
        if (cvv == null || !cvv.trim().matches(amex ? "\\d{4}" : "\\d{3}")) {
            return "The security code is not valid.";
        }
        int m;
        int y;
        try {
            m = Integer.parseInt(month.trim());
            y = Integer.parseInt(year.trim());
        } catch (RuntimeException e) {
            return "The expiration date is not valid.";
        }
        if (y < 100) {
            y += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (m < 1 || m > 12 || y > thisYear + 20) {
            return "The expiration date is not valid.";
        }
        if (y < thisYear || (y == thisYear && m < thisMonth)) {
            return "The card has expired.";
        }
        return null;
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ---- Dates ----

    static Calendar cal(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    static Date monthStart(Date d) {
        Calendar c = cal(d);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The 1st of the month, months away from the current one. */
    static Date monthsFromNow(int months) {
        Calendar c = cal(monthStart(new Date()));
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    static Date plus(Date d, int field, int amount) {
        Calendar c = cal(d);
        c.add(field, amount);
        return c.getTime();
    }

    static BigDecimal zero() {
        return BigDecimal.ZERO.setScale(2);
    }

    // ---- PDF ----

    /** A small valid PDF: one page per entry of pages, each a list of text lines (first in bold size). */
    public static byte[] buildPdf(List<List<String>> pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        offsets.add(sb.length());
        sb.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(sb.length());
        sb.append("2 0 obj\n<< /Type /Pages /Kids [").append(kids.toString().trim()).append("] /Count ")
                .append(n).append(" >>\nendobj\n");
        offsets.add(sb.length());
        sb.append("3 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>\nendobj\n");
        for (int i = 0; i < n; i++) {
            StringBuilder content = new StringBuilder("BT\n/F1 16 Tf\n72 740 Td\n");
            boolean first = true;
            for (String line : pages.get(i)) {
                content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj\n");
                content.append(first ? "/F1 11 Tf\n0 -28 Td\n" : "0 -16 Td\n");
                first = false;
            }
            content.append("ET");
            offsets.add(sb.length());
            sb.append(4 + 2 * i).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] ")
                    .append("/Resources << /Font << /F1 3 0 R >> >> /Contents ").append(5 + 2 * i)
                    .append(" 0 R >>\nendobj\n");
            offsets.add(sb.length());
            sb.append(5 + 2 * i).append(" 0 obj\n<< /Length ").append(content.length()).append(" >>\nstream\n")
                    .append(content).append("\nendstream\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- Seed ----

    /** Restores the seeded state; tokens, codes and the outbox are emptied. */
    public synchronized void reseed() {
        users.clear();
        members.clear();
        outbox.clear();
        accessTokens.clear();
        refreshTokens.clear();
        authCodes.clear();
        validationLinks.clear();
        nextUserId = 1;
        nextPaymentId = 9001;
        seedCustomer();

        Date now = new Date();
        int docId = 501;

        // Alice: elections made five months ago, premiums paid up to last month, one returned
        // check, a recurring ACH account and three documents.
        Member alice = member(MEMBER_ACTIVE, "Qb", config.customerName, "Northwind Manufacturing",
                "Alice", "Anders", "NWAL1001", "111223333");
        Date aliceStart = monthsFromNow(-5);
        alice.plans.add(plan(alice, "Medical PPO", 101, "Medical", aliceStart, medicalLevels()));
        alice.plans.add(plan(alice, "Dental Basic", 102, "Dental", aliceStart, dentalLevels()));
        elect(alice.plans.get(0), 2, plus(aliceStart, Calendar.DAY_OF_MONTH, -12));
        elect(alice.plans.get(1), 2, plus(aliceStart, Calendar.DAY_OF_MONTH, -12));
        alice.electionPeriodEnd = plus(aliceStart, Calendar.DAY_OF_MONTH, 45);
        for (int i = -5; i <= -1; i++) {
            seedPayment(alice, plus(monthsFromNow(i), Calendar.DAY_OF_MONTH, 3), "977.00",
                    i % 2 == 0 ? "Check" : "ACH", i % 2 == 0 ? "10" + (45 + i) : "xxxx6789", "");
        }
        seedPayment(alice, plus(monthsFromNow(-3), Calendar.DAY_OF_MONTH, 9), "977.00", "Check", "1039",
                "Returned - insufficient funds " + Http.formatDate(plus(monthsFromNow(-3), Calendar.DAY_OF_MONTH, 20))
                        .substring(0, 10));
        RecurringAch ach = new RecurringAch();
        ach.bankName = "First Harbor Bank";
        ach.routingNumber = "011000015";
        ach.accountNumber = "000123456789";
        ach.accountType = "Checking";
        ach.firstName = "Alice";
        ach.lastName = "Anders";
        ach.status = "ACTIVE";
        alice.recurring = ach;
        alice.documents.add(doc(docId++, alice, "COBRA General Notice", plus(aliceStart, Calendar.MONTH, -1), 3));
        alice.documents.add(doc(docId++, alice, "Election Confirmation", plus(aliceStart, Calendar.DAY_OF_MONTH, -5), 2));
        alice.documents.add(doc(docId++, alice, "Premium Statement", monthsFromNow(-1), 1));

        // Bob: three plans to elect, election period open for 45 more days.
        Member bob = member(MEMBER_ELECT, "Qb", config.customerName, "Northwind Logistics",
                "Bob", "Baker", "NWBO1002", "222334444");
        Date bobStart = monthsFromNow(0);
        bob.plans.add(plan(bob, "Medical PPO", 101, "Medical", bobStart, medicalLevels()));
        bob.plans.add(plan(bob, "Dental Basic", 102, "Dental", bobStart, dentalLevels()));
        bob.plans.add(plan(bob, "Vision Plus", 103, "Vision", bobStart, visionLevels()));
        bob.electionPeriodEnd = plus(now, Calendar.DAY_OF_MONTH, 45);
        bob.documents.add(doc(docId++, bob, "COBRA Election Notice", plus(now, Calendar.DAY_OF_MONTH, -3), 2));

        // Carol (Spm, not registered): elections not used, plans active, nothing paid yet.
        Member carol = member(MEMBER_UNREGISTERED, "Spm", config.customerName, "Northwind Retail",
                "Carol", "Carter", REG_CODE_UNREGISTERED, SSN_UNREGISTERED);
        Date carolStart = monthsFromNow(-2);
        carol.plans.add(plan(carol, "Medical PPO", 101, "Medical", carolStart, medicalLevels()));
        carol.plans.add(plan(carol, "Vision Plus", 103, "Vision", carolStart, visionLevels()));
        carol.plans.get(0).status = "Active";
        carol.plans.get(1).status = "Active";
        carol.electionUsed = false;
        carol.onlineElectionEnabled = false;
        carol.electionPeriodEnd = plus(carolStart, Calendar.DAY_OF_MONTH, 45);
        carol.documents.add(doc(docId++, carol, "Continuation Coverage Notice", carolStart, 1));

        // Erin (inactive user): dental elected, one payment.
        Member erin = member(MEMBER_INACTIVE, "Qb", config.customerName, "Northwind Manufacturing",
                "Erin", "Evans", "NWER1004", "444556666");
        Date erinStart = monthsFromNow(-3);
        erin.plans.add(plan(erin, "Dental Basic", 102, "Dental", erinStart, dentalLevels()));
        elect(erin.plans.get(0), 1, plus(erinStart, Calendar.DAY_OF_MONTH, -7));
        erin.electionPeriodEnd = plus(erinStart, Calendar.DAY_OF_MONTH, 45);
        seedPayment(erin, plus(erinStart, Calendar.DAY_OF_MONTH, 4), "38.50", "ACH", "xxxx4321", "");

        // Frank (email validation on): medical elected last month, one payment.
        Member frank = member(MEMBER_EMAIL_VALIDATION, "Qb", config.customerName, "Northwind Logistics",
                "Frank", "Foster", "NWFR1005", "555667777");
        Date frankStart = monthsFromNow(-1);
        frank.plans.add(plan(frank, "Medical PPO", 101, "Medical", frankStart, medicalLevels()));
        elect(frank.plans.get(0), 1, plus(frankStart, Calendar.DAY_OF_MONTH, -10));
        frank.electionPeriodEnd = plus(frankStart, Calendar.DAY_OF_MONTH, 45);
        seedPayment(frank, plus(frankStart, Calendar.DAY_OF_MONTH, 2), "450.00", "ACH", "xxxx5555", "");
        frank.documents.add(doc(docId++, frank, "Election Confirmation", frankStart, 1));

        // Dave: member of another customer.
        Member dave = member(MEMBER_OTHER_CUSTOMER, "Qb", OTHER_CUSTOMER_NAME, "Contoso Foods",
                "Dave", "Dunn", "COND2001", "666778888");
        Date daveStart = monthsFromNow(-2);
        dave.plans.add(plan(dave, "Medical PPO", 101, "Medical", daveStart, medicalLevels()));
        elect(dave.plans.get(0), 3, plus(daveStart, Calendar.DAY_OF_MONTH, -10));
        dave.electionPeriodEnd = plus(daveStart, Calendar.DAY_OF_MONTH, 45);

        seedUser(USER_ACTIVE, "alice@example.com", alice, true, false);
        seedUser(USER_ELECT, "bob@example.com", bob, true, false);
        seedUser(USER_OTHER_CUSTOMER, SHARED_EMAIL, dave, true, false);
        seedUser(USER_INACTIVE, SHARED_EMAIL, erin, false, false);
        seedUser(USER_EMAIL_VALIDATION, "frank@example.com", frank, true, true);
    }

    private void seedCustomer() {
        Customer c = new Customer();
        c.name = config.customerName;
        c.websiteUrl = "https://www.northwind-benefits.example/";
        c.contactWebsite = "https://www.northwind-benefits.example/contact";
        c.contactEmail = "support@northwind-benefits.example";
        c.contactPhone = "8005550142";
        c.convenienceFee = 2.50;
        c.agreements.put("UserRegistration", agreement("Online Account Terms of Use",
                "By creating an online account you agree to keep your username and password private and to use "
                        + "this service only to manage your own continuation coverage."));
        c.agreements.put("UserElection", agreement("Election Agreement",
                "By submitting your elections you choose to continue the selected plans and agree to pay the "
                        + "premiums for them by each due date."));
        c.agreements.put("UserPayment", agreement("Payment Authorization",
                "You authorize " + c.name + " to charge the account you entered for the amount shown, plus the "
                        + "convenience fee, once."));
        c.agreements.put("UserRecurringPayment", agreement("Recurring Payment Authorization",
                "You authorize " + c.name + " to debit the bank account you entered for each premium on its due "
                        + "date until you stop recurring payments."));
        c.electionWelcomeText = "<h3>Welcome to " + c.name + "</h3><p>You have plans available to elect. "
                + "Review them, choose a coverage level and submit your elections before the election period ends.</p>";
        c.paymentDisclaimerHtml = "<p>Online payments are applied to your oldest premium due first.</p>"
                + "<p>A convenience fee of <b>{{ConvenienceFee}}</b> is added to each online payment.</p>";
        c.helpAbout = c.name + " administers continuation coverage for your former employer. "
                + "Use this app to elect plans, pay premiums and read your notices.";
        c.faqs.add(new String[]{"How do I change my PIN?",
                "Open the menu, choose Security PIN and sign in again; you will then create a new PIN."});
        c.faqs.add(new String[]{"How do recurring payments work?",
                "Add a bank account under Recurring Payments; each premium is then debited on its due date."});
        c.faqs.add(new String[]{"How do I access my communications?",
                "Tap Communications on the home screen to read the notices we have sent you."});
        c.faqs.add(new String[]{"Which payment methods can I use?",
                "You can pay with a checking or savings account, or with a credit card."});
        customer = c;
    }

    private static String agreement(String title, String text) {
        return "<h3>" + title + "</h3><p>" + text + "</p><p>Please read this agreement to the end before you "
                + "accept it.</p>";
    }

    private Member member(int id, String type, String customerName, String clientName, String first, String last,
                          String code, String ssn) {
        Member m = new Member();
        m.id = id;
        m.type = type;
        m.customerName = customerName;
        m.clientName = clientName;
        m.otherId = "EMP" + id;
        m.firstName = first;
        m.lastName = last;
        m.phone = "503555" + id;
        m.addressLine1 = (id % 900) + " Harbor Street";
        m.city = "Portland";
        m.state = "OR";
        m.postalCode = "97201";
        m.registrationCode = code;
        m.ssn = ssn;
        m.loginLetterQueuedDate = monthsFromNow(-6);
        members.put(id, m);
        return m;
    }

    private static List<Level> medicalLevels() {
        List<Level> l = new ArrayList<Level>();
        l.add(new Level(1, "Employee Only", "450.00", 1));
        l.add(new Level(2, "Employee + Spouse", "900.00", 2));
        l.add(new Level(3, "Family", "1275.00", 3));
        return l;
    }

    private static List<Level> dentalLevels() {
        List<Level> l = new ArrayList<Level>();
        l.add(new Level(1, "Employee Only", "38.50", 1));
        l.add(new Level(2, "Employee + Spouse", "77.00", 2));
        l.add(new Level(3, "Family", "115.25", 3));
        return l;
    }

    private static List<Level> visionLevels() {
        List<Level> l = new ArrayList<Level>();
        l.add(new Level(1, "Employee Only", "9.75", 1));
        l.add(new Level(3, "Family", "24.10", 2));
        return l;
    }

    /** A plan not yet elected (status P), 18 months of coverage, showing its first level. */
    private static Plan plan(Member m, String name, int insuranceTypePlanId, String insuranceType, Date start,
                             List<Level> levels) {
        Plan p = new Plan();
        p.planId = m.id * 10 + m.plans.size() + 1;
        p.name = name;
        p.bundleName = "Health";
        p.insuranceTypePlanId = insuranceTypePlanId;
        p.insuranceTypeDesc = insuranceType;
        p.firstDay = start;
        p.lastDay = plus(plus(start, Calendar.MONTH, 18), Calendar.DAY_OF_MONTH, -1);
        p.levels = levels;
        p.levelTypeId = levels.get(0).typeId;
        p.status = "P";
        return p;
    }

    private static void elect(Plan p, int levelTypeId, Date postmark) {
        p.levelTypeId = levelTypeId;
        p.status = "E";
        p.postmark = postmark;
    }

    private void seedPayment(Member m, Date date, String amount, String type, String number, String voidReason) {
        PaymentRec p = new PaymentRec();
        p.id = nextPaymentId++;
        p.entered = date;
        p.postmark = date;
        p.deposit = plus(date, Calendar.DAY_OF_MONTH, 1);
        p.amount = new BigDecimal(amount);
        p.type = type;
        p.number = number;
        p.voidReason = voidReason;
        m.payments.add(p);
    }

    private Doc doc(int id, Member m, String description, Date date, int pages) {
        Doc d = new Doc();
        d.id = id;
        d.description = description;
        d.date = date;
        List<List<String>> content = new ArrayList<List<String>>();
        for (int i = 1; i <= pages; i++) {
            List<String> lines = new ArrayList<String>();
            lines.add(customer.name + " - " + description);
            lines.add(m.firstName + " " + m.lastName + ", member " + m.id + " (" + m.clientName + ")");
            lines.add("Date: " + Http.formatDate(date).substring(0, 10));
            lines.add("Page " + i + " of " + pages);
            content.add(lines);
        }
        d.pdf = buildPdf(content);
        return d;
    }

    private void seedUser(String username, String email, Member m, boolean active, boolean emailValidation) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.password = PASSWORD;
        u.email = email;
        u.active = active;
        u.customerName = m.customerName;
        u.memberId = m.id;
        u.emailValidationToggle = emailValidation;
        u.emailValidationStatus = emailValidation ? EMAIL_NOT_VALIDATED : EMAIL_DISABLED;
        users.add(u);
    }
}
