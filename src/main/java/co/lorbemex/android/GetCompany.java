/*
 * Returns the company from the local repository when one is stored, otherwise fetches it with a
 * GET on company and stores a non-null result so later calls skip the network. The callback gets
 * onSuccess with the company, or onError when neither the store nor the request gave one.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

import java.io.IOException;

/** The support company's settings: from the API, kept in the local repository. */
public class GetCompany extends UseCase<GetCompany.RequestValues, Company> {

    public static final class RequestValues {
    }

    public final ApiManager apiManager;
    public final LocalRepository localRepository;

    public GetCompany(ApiManager apiManager, LocalRepository localRepository) {
        this.apiManager = apiManager;
        this.localRepository = localRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<Company> callback) {
        Company company = localRepository.getCompany();
        if (company == null) {
            try {
                ApiResponse<Company> response = apiManager.apiClient.execute(
                        new ApiRequest.Builder(apiManager.context, "company", HttpMethod.Get).build(), Company.class);
                // A response without a body leaves company null and so ends in onError.
                company = response.body;
                if (company != null) {
                    localRepository.setCompany(company);
                }
            } catch (IOException e) {
                // An IOException is logged and falls through to the same onError.
                Logger.warn(e, "Couldn't load the company");
            }
        }
        if (company == null) {
            callback.onError();
        } else {
            callback.onSuccess(company);
        }
    }
}
