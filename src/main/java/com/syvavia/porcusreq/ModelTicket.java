/*
 * Holds one support ticket as plain strings and does no parsing, checking or conversion. The two
 * list fragments build one per JSON row with the short constructors, and the long constructor or
 * the setters can fill every field. Each getter returns exactly what was last stored, so text such
 * as the dates keeps whatever form the caller passed in. A field that the chosen constructor does
 * not set stays null until its setter is called.
 */
package com.syvavia.porcusreq;

public class ModelTicket {


    /**
     * Stored as given; the fragments pass the server's sla_level text through unchanged.
     */
    private String sla_level;
    private String kode_unik;
    private String subject;
    /**
     * The fragments store this already reformatted from the server's yyyy-MM-dd HH:mm:ss form into
     * MMM dd,yyyy HH:mm:ss, so readers get display text rather than a parseable timestamp.
     */
    private String ticket_submitted;
    private String name_employee;
    /**
     * Kept as a String even when the server sends a number, because the fragments read it with
     * getString.
     */
    private String id_tiket;

    /**
     * Set only by the seven-argument and full constructors; a ticket built with the six-argument
     * constructor has null here.
     */
    private String ticket_closed;

    private String id_perusahaan;
    private String id_employee;
    private String category;
    private String company_address;
    private String company_phone;
    /**
     * Named in upper case, so its accessors are getPIC and setPIC rather than following the
     * underscore pattern of the other fields.
     */
    private String PIC;
    private String description;

    private String attachment;
    private String attachment_engineer;
    private String name_it;
    private String attachment_signature;
    /**
     * Held as text with no range check, so any value the caller supplies is kept.
     */
    private String rating;
    private String suggestion;
    private String company_name;

    /**
     * Used by TicketCloseFragment.addData. The parameter order differs from the field order: the
     * name comes first and id_tiket last. Because every parameter is a String, swapping two
     * arguments still compiles and silently stores the wrong value.
     */
    public ModelTicket(String name_employee, String kode_unik, String subject, String ticket_submitted, String ticket_closed, String sla_level, String id_tiket) {
        this.sla_level = sla_level;
        this.subject = subject;
        this.ticket_submitted = ticket_submitted;
        this.name_employee = name_employee;
        this.id_tiket = id_tiket;
        this.ticket_closed = ticket_closed;
        this.kode_unik = kode_unik;
    }


    /**
     * Used by TicketOpenFragment.addData. It is the seven-argument form without ticket_closed,
     * which stays null. Java picks between the two only by argument count, six versus seven.
     */
    public ModelTicket(String name_employee, String kode_unik, String subject, String ticket_submitted, String sla_level, String id_tiket) {

        this.sla_level = sla_level;
        this.kode_unik = kode_unik;
        this.subject = subject;
        this.ticket_submitted = ticket_submitted;
        this.name_employee = name_employee;
        this.id_tiket = id_tiket;

    }

    /**
     * Leaves all fields null; callers fill them through the setters.
     */
    public ModelTicket(){

    }

    public String getName_employee() {
        return name_employee;
    }

    public void setName_employee(String name_employee) {
        this.name_employee = name_employee;
    }

    public String getId_tiket() {
        return id_tiket;
    }

    public void setId_tiket(String id_tiket) {
        this.id_tiket = id_tiket;
    }

    public String getId_perusahaan() {
        return id_perusahaan;
    }

    public void setId_perusahaan(String id_perusahaan) {
        this.id_perusahaan = id_perusahaan;
    }

    public String getId_employee() {
        return id_employee;
    }

    public void setId_employee(String id_employee) {
        this.id_employee = id_employee;
    }

    public String getKode_unik() {
        return kode_unik;
    }

    public void setKode_unik(String kode_unik) {
        this.kode_unik = kode_unik;
    }

    public String getSla_level() {
        return sla_level;
    }

    public void setSla_level(String sla_level) {
        this.sla_level = sla_level;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getPIC() {
        return PIC;
    }

    public void setPIC(String PIC) {
        this.PIC = PIC;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment_engineer() {
        return attachment_engineer;
    }

    public void setAttachment_engineer(String attachment_engineer) {
        this.attachment_engineer = attachment_engineer;
    }

    public String getName_it() {
        return name_it;
    }

    public void setName_it(String name_it) {
        this.name_it = name_it;
    }

    public String getTicket_submitted() {
        return ticket_submitted;
    }

    public void setTicket_submitted(String ticket_submitted) {
        this.ticket_submitted = ticket_submitted;
    }

    public String getTicket_closed() {
        return ticket_closed;
    }

    public void setTicket_closed(String ticket_closed) {
        this.ticket_closed = ticket_closed;
    }

    public String getAttachment_signature() {
        return attachment_signature;
    }

    public void setAttachment_signature(String attachment_signature) {
        this.attachment_signature = attachment_signature;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Sets all twenty-one fields at once. The order starts with the ids and ends with
     * name_employee, the reverse of the short constructors, which take the name first. Callers
     * must match this sequence exactly because the compiler cannot catch a misplaced String.
     */
    public ModelTicket(String id_tiket, String id_perusahaan,
                       String id_employee, String kode_unik, String sla_level,
                       String category, String company_address, String company_phone,
                       String PIC, String description, String subject,
                       String attachment, String attachment_engineer, String name_it,
                       String ticket_submitted, String ticket_closed, String attachment_signature,
                       String rating, String suggestion, String company_name,
                       String name_employee) {
        this.id_tiket = id_tiket;
        this.id_perusahaan = id_perusahaan;
        this.id_employee = id_employee;
        this.kode_unik = kode_unik;
        this.sla_level = sla_level;
        this.category = category;
        this.company_address = company_address;
        this.company_phone = company_phone;
        this.PIC = PIC;
        this.description = description;
        this.subject = subject;
        this.attachment = attachment;
        this.attachment_engineer = attachment_engineer;
        this.name_it = name_it;
        this.ticket_submitted = ticket_submitted;
        this.ticket_closed = ticket_closed;
        this.attachment_signature = attachment_signature;
        this.rating = rating;
        this.suggestion = suggestion;
        this.company_name = company_name;
        this.name_employee = name_employee;

    }

}
