/*
 * Plain data holder for a subject: an id, title text, a description, a likes count, a title image
 * and three image file names. Every field is a String with an unchecked getter and setter, so any
 * field may be null until it is set.
 */
package android.decorate.jiajuol.com.biz.dtos;

public class Subject {

    private String id;
    private String subject;
    private String simgfile;
    private String bimgfile;
    private String mimgfile;
    private String title_img;
    private String description;
    /**
     * Kept as text, so callers that count or sort by likes must parse it first; "12" stays the
     * string "12" here.
     */
    private String likes;

    public String getBimgfile() {
        return bimgfile;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLikes() {
        return likes;
    }

    public String getMimgfile() {
        return mimgfile;
    }

    public String getSimgfile() {
        return simgfile;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setBimgfile(String bimgfile) {
        this.bimgfile = bimgfile;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setMimgfile(String mimgfile) {
        this.mimgfile = mimgfile;
    }

    public void setSimgfile(String simgfile) {
        this.simgfile = simgfile;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }
}
