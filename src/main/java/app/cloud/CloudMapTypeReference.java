/*
 * fastjson type token for Map<String, CloudResponse>, which lets CloudManager parse its saved JSON
 * into typed entries; it also holds the manager passed in.
 */
package app.cloud;

import com.alibaba.fastjson.TypeReference;
import com.bc.datalayer.model.CloudResponse;

import java.util.Map;

public class CloudMapTypeReference extends TypeReference<Map<String, CloudResponse>> {
    public final CloudManager manager;

    public CloudMapTypeReference(CloudManager manager) {
        super();
        this.manager = manager;
    }
}
