/*
 * A mutable record of a player's profile: name, avatar, bio, join time, score, verified flag,
 * website, location, company, role, language, timezone, status, boot value and table count, each
 * with a getter and a setter; id has only a setter. Strings start null, numbers 0 and verified
 * false until set.
 */
package extra;

public class Profile {

    /**
     * Fields are package-private, so classes in package extra can read or write them directly
     * without going through the accessors.
     */
    String name;
    String avatar;
    String bio;
    long joinedAt;
    int score;
    boolean verified;

    /**
     * Nothing here fills a default for these strings, so callers must handle null for any field
     * that was never set.
     */
    String website;
    String location;
    String company;
    String role;
    String language;
    String timezone;
    String status;
    String id;
    /**
     * Stored as a long, wider than the int boot value in SpeedInfo, so values taken from there
     * widen without loss.
     */
    long bootValue;
    int onTable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public long getJoinedAt() {
        return joinedAt;
    }

    public void setJoinedAt(long joinedAt) {
        this.joinedAt = joinedAt;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Setters store what they are given with no checks; null, empty or negative values are kept
     * unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public long getBootValue() {
        return bootValue;
    }

    public void setBootValue(long bootValue) {
        this.bootValue = bootValue;
    }

    public int getOnTable() {
        return onTable;
    }

    public void setOnTable(int onTable) {
        this.onTable = onTable;
    }
}
