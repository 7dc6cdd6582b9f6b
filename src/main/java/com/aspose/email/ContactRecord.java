/*
 * Holds one contact as ten plain string fields, such as names, work phone, company, job title and
 * e-mail address, each read through a package-private getter with no other logic or shared state.
 */
package com.aspose.email;

/**
 * A contact as a flat record of a few fields.
 */
class ContactRecord
{
    private String givenName;
    private String surname;
    private String displayName;
    private String nickname;
    private String workPhone;
    private String companyName;
    private String departmentName;
    private String officeLocation;
    private String jobTitle;
    private String emailAddress;

    /**
     * Each getter returns its field as stored, with no trimming or default, so an unset field
     * reads as null.
     */
    String getGivenName() { return givenName; }

    String getSurname() { return surname; }

    String getDisplayName() { return displayName; }

    String getNickname() { return nickname; }

    String getWorkPhone() { return workPhone; }

    String getCompanyName() { return companyName; }

    String getDepartmentName() { return departmentName; }

    String getOfficeLocation() { return officeLocation; }

    String getJobTitle() { return jobTitle; }

    String getEmailAddress() { return emailAddress; }
}
