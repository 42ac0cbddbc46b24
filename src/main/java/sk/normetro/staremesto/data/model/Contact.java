/*
 * Holds one CONTACT row: an id and four contact strings, any of which may be null. It keeps no
 * DaoSession and has no relations, so it behaves the same whether or not a session loaded it, and
 * its setters change only the object in memory.
 */
package sk.normetro.staremesto.data.model;

/**
 * Entity mapped to table CONTACT.
 */
public class Contact {

    private Long id;
    private String email;
    private String phone;
    private String website;
    private String weblink;

    public Contact() {
    }

    public Contact(Long id) {
        this.id = id;
    }

    /**
     * Fills all five fields at once with no checks, so empty or null strings are stored as given.
     */
    public Contact(Long id, String email, String phone, String website, String weblink) {
        this.id = id;
        this.email = email;
        this.phone = phone;
        this.website = website;
        this.weblink = weblink;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

}
