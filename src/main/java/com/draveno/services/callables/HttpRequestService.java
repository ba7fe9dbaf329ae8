/*
 * Builds the Spring RestTemplate and the request headers for JSON web service calls with HTTP
 * basic authentication; each task callable holds its own instance.
 */
package com.draveno.services.callables;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.util.Collections;

import okhttp3.Credentials;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class HttpRequestService {

    public RestTemplate buildRestTemplate() {
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        // The Joda module lets DateTime fields be read and written. With failing on unknown
        // properties turned off, extra fields in a response are ignored instead of raising an
        // error.
        converter.setObjectMapper(new ObjectMapper()
                .registerModule(new JodaModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
        RestTemplate restTemplate = new RestTemplate(new SimpleClientHttpRequestFactory());
        // The converter is appended after the converters the template already has.
        restTemplate.getMessageConverters().add(converter);
        return restTemplate;
    }

    public HttpHeaders buildGETHeaders(String user, String password) {
        HttpHeaders headers = new HttpHeaders();
        // These headers ask for JSON replies only.
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        // Credentials.basic encodes user and password as an HTTP Basic Authorization value.
        headers.set("Authorization", Credentials.basic(user, password));
        return headers;
    }
}
