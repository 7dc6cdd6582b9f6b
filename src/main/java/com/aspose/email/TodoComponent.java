package com.aspose.email;

import com.aspose.email.internal.text.TextBuilder;

/**
 To-do is representation of VCalendar component type.
 */

class TodoComponent extends Component
{
	private PropertyList2 propertyList = new PropertyList2();

	public PropertyList2 getPropertyList()
	{
		return propertyList;
	}

   /// <summary>
   /// Gets Completed property.
   /// </summary>
   /// <remarks>see CompletedProperty</remarks>   
   public CompletedProperty getCompleted()
   {
       return (CompletedProperty)getProperty("COMPLETED");
   }

   /// <summary>
   /// Gets Description property.
   /// </summary>
   /// <remarks>see DescriptionProperty</remarks>   
   public DescriptionProperty getDescription()
   {
       return (DescriptionProperty)getProperty("DESCRIPTION");
   }

   /// <summary>
   /// Gets Start property.
   /// </summary>
   /// <remarks>see DtStartProperty</remarks>   
   public DtStartProperty getStart()
   {
       return (DtStartProperty)getProperty("DTSTART");
   }

   /// <summary>
   /// Gets LastModified property.
   /// </summary>
   /// <remarks>see LastModifiedProperty</remarks>   
   public LastModifiedProperty getLastModified()
   {
       return (LastModifiedProperty)getProperty("LAST-MODIFIED");
   }

   /// <summary>
   /// Gets Organizer property.
   /// </summary>
   /// <remarks>see OrganizerProperty</remarks>   
   public OrganizerProperty getOrganizer()
   {
       return (OrganizerProperty)getProperty("ORGANIZER");
   }

   /// <summary>
   /// Gets PercentComplete property.
   /// </summary>
   /// <remarks>see PercentCompleteProperty</remarks>   
   public PercentCompleteProperty getPercentComplete()
   {
       return (PercentCompleteProperty)getProperty("PERCENT-COMPLETE");
   }

   /// <summary>
   /// Gets Status property.
   /// </summary>
   /// <remarks>see StatusProperty</remarks>   
   public StatusProperty getStatus()
   {
       return (StatusProperty)getProperty("STATUS");
   }

   /// <summary>
   /// Gets Summary property.
   /// </summary>
   /// <remarks>see SummaryProperty</remarks>   
   public SummaryProperty getSummary()
   {
       return (SummaryProperty)getProperty("SUMMARY");
   }

   /**
    Gets Duration property.
    
    @see DurationProperty
    */   
   public DurationProperty getDuration()
   {
      return (DurationProperty)getProperty("DURATION");    
   }

   /**
     Gets Due property.
	 
	@see DueProperty
     */
    public DueProperty getDue()
    {
        return (DueProperty)getProperty("");
    }

    public TodoComponent()
	{
      super("");
      getProperties().addProperty(new DtStampProperty());
	}

   /**
     Initializes a new instance of the TodoComponent class.
     
     @param properties Property list of non-required variables.
     */   
   public TodoComponent(PropertyList properties) {
		super("", properties);
	}
   /**
     Initializes a new instance of the TodoComponent class.
     
     @param properties Property list of non-required variables.
     @param propertyList Property list of required and non-required variables.
     */   
   public TodoComponent(PropertyList properties, PropertyList2 propertyList) {
		super("", properties);
       this.propertyList = propertyList;
	}

   /**
     Returns a string that represents the current object
     
     @return  String
     */
    @Override
    public String toString()
    {
        TextBuilder builder = new TextBuilder();
        builder.append("BEGIN").append(':').append(getComponentName()).append("\r\n");
        builder.append(getProperties());
        builder.append(getPropertyList());
        builder.append("END").append(':').append(getComponentName()).append("\r\n");

        return builder.toString();
    }
}
