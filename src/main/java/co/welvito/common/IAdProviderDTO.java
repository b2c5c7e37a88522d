/*
 * Getters and setters of one provider's name, id, weight, eCPM, app id and app key, all held as
 * strings as the parser reads them.
 */
package co.welvito.common;

/**
 * Provider settings from the server config, see AdProviderDTO.
 */
public interface IAdProviderDTO {
    String getProviderName();

    String getProviderId();

    String getProviderWeight();

    String getProviderECPM();

    void setProviderName(String pName);

    void setProviderId(String pId);

    void setProviderWeight(String pWeight);

    void setProviderECPM(String pECPM);

    void setAppId(String appId);

    String getAppId();

    void setAppKey(String appKey);

    String getAppKey();
}
