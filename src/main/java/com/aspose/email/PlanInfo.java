/*
 * A mutable record of a plan's identity, billing period, price and descriptive text, held in boxed
 * fields behind plain getters and setters. SubscriptionPlanGroup keeps a list of these records.
 */
package com.aspose.email;

class PlanInfo
{
    private Long id;
    /**
     * Boxed, so the value is null until it is set. Unboxing it without a check throws
     * NullPointerException.
     */
    private Long periodDays;
    private String currency;
    /**
     * Boxed like the other numeric fields, so a price that was never set reads back as null, not
     * 0.
     */
    private Double price;
    private String description;
    private String label;
    /**
     * A Boolean that is null until set, so callers must tell "unset" apart from false.
     */
    private Boolean active;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getPeriodDays()
    {
        return periodDays;
    }

    public void setPeriodDays(Long periodDays)
    {
        this.periodDays = periodDays;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public Boolean getActive()
    {
        return active;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }
}
