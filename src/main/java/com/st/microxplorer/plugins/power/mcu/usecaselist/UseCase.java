package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.AbstractUseCase;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Traces;

/**
 * 
 * A use case is a possible MCU configuration: state and frequencies<br>
 * <br>
 */
class UseCase extends AbstractUseCase {
    private String   caseMode;            // Mode name
    /**
     * Package-private and assigned by no constructor, so it stays null unless code in this package
     * sets it; it still counts in equals and hashCode.
     */
    Float            caseTemperature;     // Temperature
    private Float    caseVdd;             // Power supply voltage
    private String   caseRange;           // Vcore range
    private String   caseOscillator;      // Oscillator name
    private int      caseClockFrequency;  // Oscillator frequency
    private int      caseCpuFrequency;    // CPU frequency
    private String   caseFetchType;       // CPU fetch type (instruction cache, prefetch)
    private float    caseIddaConsumption; // Addition Adda consumption
    private Float          caseVdda;             // Power supply Analog voltage
    /**
     * Set only by the constructor taking iddCore, and only for the STM32MP1 series; left out of
     * equals, hashCode and toString.
     */
    private Float          caseIddCore;

    /**
     * Constructeur de la classe
     *
     */
    public UseCase(String mode,
            Float vdd,
            String vcoreRange,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            Float consumption,
            Float iddaConsumption,
            Float vdda,
            String origin) {
        // Use cases built from an origin always start available.
        super(true,consumption,origin);
        caseMode = mode;
        // Vdd and Vdda may be null; equals and hashCode treat null as a value of its own.
        setVdd(vdd);
        caseRange = vcoreRange;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        // iddaConsumption must not be null: it is unboxed into a float here, which throws
        // NullPointerException on null.
        setCaseIddaConsumption(iddaConsumption); 
        setVdda(vdda);
    }
    
    /**
     * Constructeur de la classe (with CPU2 Idd addition)
     *
     */
    public UseCase(String mode,
            Float vdd,
            String vcoreRange,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            Float consumption,
            Float iddaConsumption,
            Float vdda,
            String origin,
            Float iddCore) {
        super(true,consumption,origin);
        caseMode = mode;
        setVdd(vdd);
        caseRange = vcoreRange;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        setCaseIddaConsumption(iddaConsumption); 
        // CPU2 Idd case (STM32MP1)
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            caseIddCore = iddCore;
        }
        setVdda(vdda);
    }
    
    /**
     * Constructeur de la classe
     *@param isavailable availability of this use case
     * @param mode application mode
     * @param vdd supply voltage
     * @param vcorerange core voltage range
     * @param oscillator selected oscillator
     * @param clockFrequency external oscillator frequency (or 1 in case of bypass)
     * @param cpuFrequency cpu frequency
     * @param fetchType cpu fetch type (prefetch, cacher)
     * @param consumption current consumption
     * @param iddaConsumption current consumption of adda during.
     * @param vdda adda voltage
     * 
     */
    public UseCase(boolean isavailable,
            String mode,
            Float vdd,
            String vcoreRange,
            String oscillator,
            int clockFrequency,
            int cpuFrequency,
            String fetchType,
            float consumption,
            float iddaConsumption,
            Float vdda) {
        // Origin is fixed to "DatasheetAndPCC" for this constructor; availability comes from the
        // caller.
        super(isavailable,consumption,"DatasheetAndPCC");
        caseMode = mode;
        setVdd(vdd);
        caseRange = vcoreRange;
        caseOscillator = oscillator;
        caseClockFrequency = clockFrequency;
        caseCpuFrequency = cpuFrequency;
        caseFetchType = fetchType;
        caseIddaConsumption = iddaConsumption;
        setVdda(vdda);
        // Every use case built this way is traced with its full state.
        Traces.debugTrace(toString());
    }

    /**
     * give current mode
     * @return
     */
    public String getMode() {
        return caseMode;
    }
    /**
     * set mode of a use case
     * @param mode
     */
    public void setMode(String mode) {
        caseMode = mode;
    }
    /**
     * get vcore range
     * @return
     */
    public String getRange() {
        return caseRange;
    }
    /**
     * set use case vcore range
     * @param range
     */
    public void setRange(String range) {
        caseRange = range;
    }
    /**
     * get oscillator label
     * @return
     */
    public String getOscillator() {
        return caseOscillator;
    }
    /**
     * set oscillator
     * @param oscillator
     */
    public void setOscillator(String oscillator) {

        Traces.debugTrace("[UseCase/setOscillator] start set oscillator with: " + oscillator);
        Class classeAppelante = null;
        String methodName;

        // The caller lookup feeds only the debug traces; any failure is swallowed and the
        // oscillator is still assigned below.
        try {
            //Throw an exception to obtain the stack
            Exception e = new Exception();
            //Get the calling class
            String className = e.getStackTrace()[1].getClassName();
            classeAppelante = Class.forName(className);
            Traces.debugTrace("[UseCaseList/setOscillator] classeAppelante: " + classeAppelante);
            //Get the name of the calling method
            methodName = e.getStackTrace()[1].getMethodName();
            Traces.debugTrace("[UseCaseList/setOscillator] methodName: " + methodName);
        } catch (Exception e2) {
            Traces.debugTrace("[UseCaseList/setOscillator] e2");
        }

        caseOscillator = oscillator;
    }    
    /**
     * get use case oscillator frequency
     * @return
     */
    public int getClockFrequency() {
        return caseClockFrequency;
    }
    /**
     * set use case oscillator frequency
     * @param clockFrequency
     */
    public void setClockFrequency(int clockFrequency) {
        Traces.debugTrace("[UseCase/setClockFrequency] clockFrequency: " + clockFrequency);
        // used to setup oscillator frequency
        caseClockFrequency = clockFrequency;
    }
    /**
     * get cpu frequency
     * @return  cpu frequency
     */
    public Integer getCpuFrequency() {
        // Boxed from the int field, so never null.
        return caseCpuFrequency;
    }
    /**
     * set cpu frequency 
     * @param cpuFrequency cpu frequency
     */
    public void setCpuFrequency(int cpuFrequency) {
        Traces.debugTrace("[UseCase/setCpuFrequency] cpuFrequency: " + cpuFrequency); 
        caseCpuFrequency = cpuFrequency;
    }
    /**
     * get fetch type (icache, prefetch)
     * @return fetch type
     */
    public String getFetchType() {
        return caseFetchType;
    }
    /**
     * set use case fetch type
     * @param fetchType
     */
    public void setFetchType(String fetchType) {
        caseFetchType = fetchType;
    }
    /**
     * Get adda consumption
     * @return
     */
    public float getCaseIddaConsumption() {
        return caseIddaConsumption;
    }
    /**
     * Private: after construction the analog current cannot change.
     */
    private void setCaseIddaConsumption(float caseIddaConsumption) {
        this.caseIddaConsumption = caseIddaConsumption;
    }
    /**
     * give use case supply voltage level
     * @return supply voltage
     */
    public Float getVdd() {
        return caseVdd;
    }
    /**
     * set use case supply voltage level
     * @param caseVdd supply voltage in volts
     */
    public void setVdd(Float caseVdd) {
        this.caseVdd = caseVdd;
    }
    /**
     * give analog supply voltage
     * @return analog supply voltage
     */
    public Float getVdda() {
        return caseVdda;
    }

    /**
     * Private, so the analog voltage is fixed once constructed.
     */
    private void setVdda(Float caseVdda) {
        this.caseVdda = caseVdda;
    }

    @Override
    public String toString() {
        return "UseCase ["
                + "isAvailable = " + isAvailable + ", "
                + "caseMode = " + caseMode + ", "
                + "caseTemperature = " + caseTemperature + ", "
                + "caseVdd = " + caseVdd + ", "
                + "caseRange = " + caseRange + ", "
                + "caseOscillator = " + caseOscillator + ", "
                + "caseClockFrequency = " + caseClockFrequency + ", "
                + "caseCpuFrequency = " + caseCpuFrequency + ", "
                + "caseFetchType = " + caseFetchType  + ", "
                + "caseConsumption = " + caseConsumption + ", "
                + "caseIddaConsumption = " + caseIddaConsumption + ", "
                + "caseVdda = " + caseVdda + ", "
                + "caseCategory = " + caseCategory
                + "]";
    }

    /**
     * Shorter form than toString, limited to frequencies, oscillator, currents and analog voltage.
     */
    public String print() {
        return "UseCase ["
                + "caseCpuFrequency = " + caseCpuFrequency + ", "
                + "caseOscillator = " + caseOscillator + ", "
                + "caseClockFrequency = " + caseClockFrequency + ", "
                + "caseConsumption = " + caseConsumption + ", "
                + "caseIddaConsumption = " + caseIddaConsumption + ", "
                + "caseVdda = " + caseVdda
                + "]";
    }

    /**
     * Hashes exactly the fields equals compares, so equal use cases share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + caseClockFrequency;
        result = prime * result + caseCpuFrequency;
        result = prime * result
                + ((caseFetchType == null) ? 0 : caseFetchType.hashCode());
        // floatToIntBits matches equals: NaN equals NaN, while 0.0 and -0.0 differ.
        result = prime * result + Float.floatToIntBits(caseIddaConsumption);
        result = prime * result + ((caseMode == null) ? 0 : caseMode.hashCode());
        result = prime * result
                + ((caseOscillator == null) ? 0 : caseOscillator.hashCode());
        result = prime * result + ((caseRange == null) ? 0 : caseRange.hashCode());
        result = prime * result + ((caseTemperature == null) ? 0 : caseTemperature.hashCode());
        result = prime * result + ((caseVdd == null) ? 0 : caseVdd.hashCode());
        result = prime * result + ((caseVdda == null) ? 0 : caseVdda.hashCode());
        // Same constants as Boolean.hashCode.
        result = prime * result + ((isAvailable) ? 1231 : 1237);
        return result;
    }
    /**
     * Compares every field of this class plus availability; the inherited consumption and
     * category, and caseIddCore, play no part, so use cases differing only there are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match: a UseCaseH7 is never equal to a plain UseCase, in either direction.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UseCase other = (UseCase) obj;
        if (caseClockFrequency != other.caseClockFrequency) {
            return false;
        }
        if (caseCpuFrequency != other.caseCpuFrequency) {
            return false;
        }
        if (caseFetchType == null) {
            if (other.caseFetchType != null) {
                return false;
            }
        } else if (!caseFetchType.equals(other.caseFetchType)) {
            return false;
        }
        if (Float.floatToIntBits(caseIddaConsumption) != Float
                .floatToIntBits(other.caseIddaConsumption)) {
            return false;
        }
        if (caseMode == null) {
            if (other.caseMode != null) {
                return false;
            }
        } else if (!caseMode.equals(other.caseMode)) {
            return false;
        }
        if (caseOscillator == null) {
            if (other.caseOscillator != null) {
                return false;
            }
        } else if (!caseOscillator.equals(other.caseOscillator)) {
            return false;
        }
        if (caseRange == null) {
            if (other.caseRange != null) {
                return false;
            }
        } else if (!caseRange.equals(other.caseRange)) {
            return false;
        }
        if (caseTemperature == null) {
            if (other.caseTemperature != null) {
                return false;
            } 
        } else if (!caseTemperature.equals(other.caseTemperature)) {
            return false; 
        }
        if (caseVdd == null) {
            if (other.caseVdd != null) {
                return false;
            }
        } else if (!caseVdd.equals(other.caseVdd)) {
            return false;
        }
        if (caseVdda == null) {
            if (other.caseVdda != null) {
                return false;
            }
        } else if (!caseVdda.equals(other.caseVdda)) {
            return false;
        }
        if (isAvailable != other.isAvailable) {
            return false;
        }
        return true;
    }
}
